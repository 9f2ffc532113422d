/*
 * Shows a list of entries where each string holds a one-digit lock flag followed by a name, and
 * lets the user flip that flag from the row's lock icon. bindHolder splits each entry into flag
 * and name, fills the card's letter icon (random color), name text and lock icon, and installs a
 * click listener. That listener rewrites the entry in `items`, rewrites every equal entry in the
 * "name" preference string, whose entries end with "------", and then rebinds all rows. removeItem
 * changes only `items` and not the stored string.
 */
package com.calmevex.chatlock.Activity

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore
import com.github.ivbaranov.mli.MaterialLetterIcon
import java.util.Random

class LockListAdapter(private val context: Context, var items: ArrayList<String>) :
        RecyclerView.Adapter<LockListAdapter.LockItemViewHolder>() {



    /**
     * Reused as an out-parameter by resolveAttribute in init. Only its resourceId is kept, so
     * every inflated row shares one background resource.
     */
    private val typedValue = TypedValue()
    private val colors: IntArray
    private val backgroundResId: Int

    init {
        context.theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true)
        colors = context.resources.getIntArray(R.array.colors)
        backgroundResId = typedValue.resourceId
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LockItemViewHolder {
        return inflateHolder(parent,viewType)
    }
    fun inflateHolder(parent: ViewGroup, viewType: Int): LockItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_list_item, parent, false)
        // The selectable background gives each row the theme's touch feedback.
        view.setBackgroundResource(backgroundResId)
        return LockItemViewHolder(view)
    }


    override fun onBindViewHolder(holder: LockItemViewHolder, position: Int) {
        bindHolder(holder, position)
    }
    fun bindHolder(holder: LockItemViewHolder, position: Int) {
        holder.thumbnail.setInitials(true)
        holder.thumbnail.setInitialsNumber(1)
        holder.thumbnail.setLetterSize(20)
        holder.itemName = items[position]
        // The color is drawn again on every bind, so a row can change color whenever it is
        // rebound, for example after the full refresh below.
        holder.thumbnail.setShapeColor(colors[random.nextInt(colors.size)])

        // each entry is a lock flag digit followed by the name
        val realname = items[position].substring(1, items[position].length)
        // For "1Chat" this gives realname "Chat" and state 1. An empty entry makes substring
        // throw, and a non-digit first character makes parseInt throw NumberFormatException.
        val state = Integer.parseInt(items[position].substring(0, 1))


        holder.nameView.setText(realname)
        holder.thumbnail.setLetter(realname)

        // Only flag 0 shows the open lock; every other digit shows the closed one.
        holder.lockIcon.setImageResource(if (state == 0) R.drawable.ic_lock_open else R.drawable.ic_lock)

        holder.lockIcon.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // position and state are the values captured at bind time. This stays correct
                // because the refresh at the end rebinds every row with its new values.
                val oldEntry=items[position]
                var newEntry =""
                if(state==0){
                    newEntry =("1" + realname)
                }
                else{
                    newEntry =("0" + realname)
                }


                items[position]=newEntry

                val stringList = PreferenceStore.getStringOrEmpty(context, "name")


                // The stored "name" string is updated entry by entry, so every entry equal to the
                // old one is replaced and entries that only contain its text stay as they are.
                var modifiedStringList=stringList.split("------").dropLastWhile { it.isEmpty() }
                        .joinToString("") { (if (it == oldEntry) newEntry else it) + "------" }
                PreferenceStore.putString(context,"name",modifiedStringList)

                Log.e("Name",PreferenceStore.getStringOrEmpty(context,"name"))

                // state is the value from before the flip, so 0 here means the entry has just been
                // locked.
                Toast.makeText(context,if (state==0) "Locked Successfully" else "Unlocked Successfully",Toast.LENGTH_LONG).show()

                notifyDataSetChanged()
            }

        })
    }



    /**
     * The "name" preference is left untouched, so a removed entry is still stored.
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    inner class LockItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set on every bind to the raw entry, including its flag digit.
         */
        var itemName: String? = null
        var nameView: TextView = view.findViewById(R.id.name)
        var thumbnail: MaterialLetterIcon = view.findViewById(R.id.thumbnail)
        var backgroundView: RelativeLayout = view.findViewById(R.id.view_background)
        var foregroundView: RelativeLayout = view.findViewById(R.id.view_foreground)
        var lockIcon: ImageView = view.findViewById(R.id.ic_lock)


        override fun toString(): String {
            return super.toString() + " '" + nameView.text
        }
    }

    companion object {

        /**
         * Held in the companion, so all adapter instances share one generator.
         */
        private val random = Random()
    }


}
