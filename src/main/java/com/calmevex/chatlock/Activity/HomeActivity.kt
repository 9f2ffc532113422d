/*
 * Home screen of the chat locker, built around a list of locked chat names. The names are kept in
 * the "name" preference as one string in which each name is followed by "------". refreshChatList
 * splits that string into chatNames and attaches a fresh adapter and swipe helper to the
 * RecyclerView. onSwiped drops the swiped name from the string and updates the list. The screen
 * also checks whether this app's accessibility service is enabled, asking for it on every resume,
 * and launches WhatsApp from the floating button. The accessibilityOn flag decides whether onPause
 * ends the whole task: onResume sets it from the service check, while menu actions and ad
 * callbacks clear it.
 */
package com.calmevex.chatlock.Activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.app.ActivityCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AppCompatActivity
import android.support.v7.view.ContextThemeWrapper
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.support.v7.widget.helper.ItemTouchHelper
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.app.AlertDialog
import cn.pedant.SweetAlert.SweetAlertDialog
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class HomeActivity : AppCompatActivity(), SwipeCallback.SwipeListener {

    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    private var toolbar: Toolbar? = null
    private var fab: FloatingActionButton? = null
    private var handler: Handler? = null
    private var nochat_text:TextView? =null
    private var nochat_text1:TextView? =null
    private var recyclerView: RecyclerView? = null
    private var adapter: LockListAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    private var enableMessage: CharSequence? = null
    private var delete_text:TextView? =null
    private val chatNames = ArrayList<String>()
    private val mainHandler = Handler()

    /**
     * Looks for this app's service, written as "package/canonical class name", in the
     * colon-separated ENABLED_ACCESSIBILITY_SERVICES setting, ignoring case. For example, a value
     * "a/b.C:x/y.Z" is split into the entries "a/b.C" and "x/y.Z". The list is read only when
     * ACCESSIBILITY_ENABLED is 1 or missing; any other value returns false without reading it.
     */
    private fun isAccessibilityEnabled(context: Context): Boolean
    {
        var accessibilityEnabled = 0
        // A missing setting still leads to a check of the enabled services list
        var settingFound = true
        val service = packageName + "/" + MyAccessibilityService::class.java.canonicalName
        try
        {
            // getInt throws SettingNotFoundException when the setting is absent; the catch below
            // turns that into settingFound = false.
            accessibilityEnabled = Settings.Secure.getInt(context.applicationContext.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED)

            Log.e("PKB", "accessibilityEnabled = $accessibilityEnabled")
        }
        catch (e: Settings.SettingNotFoundException)
        {
            Log.e("PKB", "Error finding setting, default accessibility to not found: " + e.message)
            settingFound = false
        }

        val mStringColonSplitter = TextUtils.SimpleStringSplitter(':')

        if (!settingFound || accessibilityEnabled == 1)
        {
            Log.e("PKB", "***ACCESSIBILITY IS ENABLED*** -----------------")
            val settingValue = Settings.Secure.getString(
                    context.applicationContext.contentResolver,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
            // A null setting means no service is listed, so control falls through to a false
            // result.
            if (settingValue != null)
            {
                mStringColonSplitter.setString(settingValue)
                while (mStringColonSplitter.hasNext())
                {
                    val accessibilityService = mStringColonSplitter.next()

                    Log.e("PKB", "-------------- > accessibilityService :: $accessibilityService $service")
                    if (accessibilityService.equals(service, ignoreCase = true))
                    {
                        Log.e("PKB", "We've found the correct setting - accessibility is switched on!")
                        return true
                    }
                }
            }
            if (!settingFound)
                return false
        }

        Log.v("PKB", "***ACCESSIBILITY IS DISABLED***")
        return false
    }

    /**
     * Sets the flag that onPause reads to decide whether to finish the task.
     */
    fun setAccessibilityOn(on:Boolean)
    {
        accessibilityOn = on
    }

    /**
     * Checks if a package is installed on the device.
     * @param pkg the package name
     * @return whether the package is installed on the device
     */
    private fun isInstalled(pkg :String) : Boolean {
        var installed : Boolean
        try {
            // Only the exception matters here: getPackageInfo throws NameNotFoundException for a
            // package that is not on the device.
            packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
            installed = true
        } catch (e : PackageManager.NameNotFoundException){
            installed = false
        }
        Log.e("IS INSTALL",installed.toString())
        return installed
    }

    /**
     * Setup order: layout, banner ad, an interstitial only if the service is already enabled,
     * toolbar, floating button, drawer, service start, chat list, then a reset of lockedPackage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        Log.e("Home","========>")


        val mLayout = findViewById<RelativeLayout>(R.id.adlayout)
        BannerAdHelper.loadBanner(this@HomeActivity,mLayout)

        // When the service is off at creation, no interstitial is requested for this instance of
        // the activity.
        if(isAccessibilityEnabled(applicationContext))
            loadInterstitialAd()

        toolbar = findViewById(R.id.toolbar)
        toolbar!!.title = "Locker"

        setSupportActionBar(toolbar)

        handler = Handler()
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        fab = findViewById(R.id.fab)
        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // With the service disabled the button does nothing; the onResume dialog is the
                // only prompt.
                if(isAccessibilityEnabled(applicationContext))
                {

                    if(isInstalled("com.whatsapp")) {
                        val intent = packageManager
                                .getLaunchIntentForPackage("com.whatsapp")
                        // CLEAR_TASK together with NEW_TASK starts WhatsApp in a fresh task rather
                        // than on top of this one.
                        intent!!.addFlags(
                                Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        // Records the launch in the process-wide companion flag.
                        setWhatsAppOpened(true)
                    }
                    else{
                        SweetAlertDialog(this@HomeActivity, SweetAlertDialog.ERROR_TYPE)
                                .setContentText("WhatsApp is not install on your device, please install WhatsApp first.")
                                .setTitleText("Whats App Not Install")
                                .setConfirmText("Ok")
                                .showCancelButton(false)
                                .setConfirmClickListener(DismissDialogListener)
                                .show()
                    }
                }
            }

        })

        setupDrawer()

        startService(Intent(applicationContext, MyAccessibilityService::class.java))

        refreshChatList()

        // lockedPackage is emptied on every creation of this activity.
        if(!lockedPackage.equals("",ignoreCase = true))
            lockedPackage = ""
    }

    /**
     * The first back press only closes an open drawer; otherwise this activity and every activity
     * below it in the task are finished.
     */
    override fun onBackPressed() {
        if (drawerLayout!!.isDrawerOpen(GravityCompat.START)) {
            drawerLayout!!.closeDrawers()
        } else {

            finish()
            ActivityCompat.finishAffinity(this)
        }
    }

    /**
     * While the service is disabled, a non-cancelable dialog appears on every resume. Its Enable
     * button opens the accessibility settings at once and, 700 ms later, starts
     * ShowViewTransparent in a new task.
     */
    override fun onResume() {
        Log.e("Resume","======>")
        if(!isAccessibilityEnabled(applicationContext)){

            Log.e("Permission","========>")
            enableMessage = resources.getString(R.string.enable)
            val builder = AlertDialog.Builder(ContextThemeWrapper(
                    this, R.style.AlertDialogCustom))
            builder.setTitle(resources.getString(R.string.app_name))
            builder.setCancelable(false)
            builder.setMessage("Accessibility permission is required to lock chat/group.")
            builder.setPositiveButton("Enable") { di, which ->
                val handler = Handler()
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        startActivity(Intent(applicationContext, ShowViewTransparent::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    }
                }, 700)
                startActivity(Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS))
            }

            builder.create().show()
            // Because the flag is false, the onPause caused by leaving for the settings screen
            // does not finish the task.
            accessibilityOn = false
        }else{
            // From now on, any pause ends the task unless a menu action or an ad callback clears
            // the flag first.
            accessibilityOn = true
        }
        super.onResume()
    }
    /**
     * When true, onPause finishes this activity and its task; Kotlin allows the declaration to sit
     * after the members that use it.
     */
    private var accessibilityOn = false
    /**
     * Builds a new interstitial on each call and shows it as soon as it loads. The flag is cleared
     * on load, open and close, so the ad screen covering this activity does not make onPause end
     * the task. The flag stays false after the ad closes until the next onResume sets it again.
     */
    private fun loadInterstitialAd() {
        accessibilityOn = false
        val mIntAd = InterstitialAd(this)
        mIntAd.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        val adRequest = AdRequest.Builder().build()
        mIntAd.loadAd(adRequest)
        mIntAd.adListener = object: AdListener() {
            override fun onAdLoaded() {
                // Cleared before show(), because show() pauses this activity.
                setAccessibilityOn(false)
                mIntAd.show()
                Log.e("Constraints", "Loaded: ")
            }
            override fun onAdFailedToLoad(i: Int) {
                Log.e("Constraints", "Fail load: ")
            }
            override fun onAdOpened() {
                setAccessibilityOn(false)
                Log.e("Constraints", "open: ")
            }
            override fun onAdLeftApplication() {
                Log.e("Constraints", "Left app: ")
            }
            override fun onAdClosed() {
                Log.e("Constraints", "ad close: ")
                accessibilityOn = false
            }
        }
    }

    /**
     * Wires the drawer menu and the toolbar toggle. Every item except Home clears accessibilityOn
     * before starting another activity, so the onPause that follows keeps the task alive. Share
     * and Rate fall through to the final return true, and unknown ids also report the selection as
     * handled.
     */
    private fun setupDrawer() {


        navigationView!!.setNavigationItemSelectedListener(object : NavigationView.OnNavigationItemSelectedListener {

            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {

                val intent: Intent

                when (menuItem.itemId) {
                    R.id.nav_home -> {
                        // Home is the current screen, so selecting it only closes the drawer.
                        drawerLayout!!.closeDrawers()
                        return true
                    }
                    R.id.nav_changepass -> {
                        accessibilityOn=false
                        intent = Intent(this@HomeActivity, ChangePasswordActivity::class.java)
                        startActivity(intent)
                        return true
                    }

                    R.id.shareapp -> {
                        accessibilityOn=false
                        intent = Intent(Intent.ACTION_SEND)
                        intent.type = "text/plain"
                        // The shared text ends with a store link built from this app's
                        // packageName.
                        intent.putExtra(Intent.EXTRA_TEXT, "Hey!\n\nDo you want your personal conversations to be safe and private?\n\nNow Lock your private chats or Group chats using Chat Lock For Whatsapp!\n\nTry it out!\n\n" + resources.getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + packageName)
                        startActivity(intent)

                    }
                    R.id.rateapp -> {
                        accessibilityOn=false
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                        startActivity(intent)
                    }
                    R.id.privacypolicy -> {

                        accessibilityOn=false
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/privacy-policy"))
                        startActivity(intent)
                        return true
                    }
                    R.id.ic_moreapp -> {

                        accessibilityOn=false
                        intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"))
                        startActivity(intent)
                        return true
                    }


                }

                return true
            }
        })

        // The overrides only call super; the toggle links the toolbar's navigation icon to the
        // drawer.
        val actionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            /** Called when a drawer has settled in a completely closed state.  */
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
            }

            /** Called when a drawer has settled in a completely open state.  */
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
            }
        }


        //Setting the actionbarToggle to drawer layout
        drawerLayout!!.setDrawerListener(actionBarDrawerToggle)

        // syncState matches the toggle icon to the drawer's current open or closed state; without
        // it the icon may not reflect that state.
        actionBarDrawerToggle.syncState()
    }

    /**
     * The removed name is chatNames[position], where position comes from the swipe callback. The
     * row at adapter position 0 is removed in place through the adapter, and the empty-state views
     * are then toggled. Any other row that is a LockItemViewHolder is removed by writing the
     * string back and rebuilding the list. Other holder types at non-zero positions are ignored.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        Log.e("Postion","=========>"+position)
        if(viewHolder.adapterPosition==0)
        {
            var previousString = PreferenceStore.getStringOrEmpty(applicationContext,"name")
            // Every entry equal to the name is removed with its separator, not only the first; an
            // entry that merely ends in the same text stays whole.
            var latestString = previousString.split("------").dropLastWhile { it.isEmpty() }
                    .filter { it != chatNames.get(position) }.joinToString("") { it + "------" }
            // Example: the stored "A------B------A------" becomes ["A","B","A"] after the split
            // and trailing-empty drop, then ["B"] after the filter. "B------" is written back.
            PreferenceStore.putString(applicationContext,"name",""+latestString)
            Log.e("Latest String Names", "=======>"+PreferenceStore.getStringOrEmpty(applicationContext,"name"))

            // notifyDataSetChanged redraws the whole list rather than animating only the removed
            // row.
            adapter!!.removeItem(viewHolder.adapterPosition)

            adapter!!.notifyDataSetChanged()
            // The views are looked up again here, because refreshChatList only looks them up when
            // the list was non-empty.
            nochat_text = findViewById<TextView>(R.id.nochat)
            nochat_text1 = findViewById<TextView>(R.id.nochat1)
            delete_text = findViewById<TextView>(R.id.txt_del)
            // An empty chatNames hides the list and the delete hint and shows both no-chat labels.
            // chatNames is the list the adapter was given at construction.
            if(chatNames.isEmpty())
            {
                recyclerView!!.visibility = View.GONE
                delete_text?.visibility =View.GONE
                nochat_text1?.visibility = View.VISIBLE
                nochat_text?.visibility = View.VISIBLE

            }
            else {
                recyclerView!!.visibility = View.VISIBLE
                delete_text?.visibility =View.VISIBLE
                nochat_text1?.visibility = View.GONE
                nochat_text?.visibility = View.GONE
            }

        }else if(viewHolder is  LockListAdapter.LockItemViewHolder)
        {
            var previousString = PreferenceStore.getStringOrEmpty(applicationContext,"name")
            var latestString = previousString.split("------").dropLastWhile { it.isEmpty() }
                    .filter { it != chatNames.get(position) }.joinToString("") { it + "------" }
            PreferenceStore.putString(applicationContext,"name",""+latestString)
            Log.e("Latest String Names", "=======>"+PreferenceStore.getStringOrEmpty(applicationContext,"name"))

            // Rereads the preference and builds a new adapter, so the removal shows without using
            // the old adapter.
            refreshChatList()

        }

    }

    /**
     * Rebuilds chatNames from the stored string. A string without any "------" yields no names at
     * all, so a bare "A" shows nothing. Example: "A------B------" splits into ["A","B",""]; the
     * trailing empty entry is dropped, leaving ["A","B"]. "------" has no regex metacharacters, so
     * the regex split matches it literally.
     */
    private fun refreshChatList()
    {
        chatNames.clear()
        val name = PreferenceStore.getStringOrEmpty(applicationContext,"name")
        Log.e("NAME LIST", name)
        if(name.contains("------")){
            val listOfName : Array<String> = name.split("------".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            chatNames.clear()
            for(items in listOfName)
            {
                Log.e("ITEM",items)
                chatNames.add(items)

            }
        }

        // With no names, nothing here runs. The list, adapter and empty-state views keep whatever
        // state the layout or an earlier refresh gave them.
        if (chatNames.size > 0) {

            nochat_text = findViewById<TextView>(R.id.nochat)
            nochat_text1 = findViewById<TextView>(R.id.nochat1)
            delete_text = findViewById<TextView>(R.id.txt_del)
            recyclerView = findViewById(R.id.list)
            if(chatNames.isEmpty())
            {
                recyclerView!!.visibility = View.GONE
                delete_text?.visibility =View.GONE
                nochat_text1?.visibility = View.VISIBLE
                nochat_text?.visibility = View.VISIBLE

            }
            else {
                recyclerView!!.visibility = View.VISIBLE
                delete_text?.visibility =View.VISIBLE
                nochat_text1?.visibility = View.GONE
                nochat_text?.visibility = View.GONE
            }

            // Each refresh creates a new adapter over the same chatNames list object.
            adapter = LockListAdapter(this@HomeActivity, chatNames)

            val mLayoutManager = LinearLayoutManager(applicationContext)
            recyclerView!!.layoutManager = mLayoutManager
            recyclerView!!.itemAnimator = DefaultItemAnimator()
            recyclerView!!.adapter = adapter

            // This activity, a SwipeCallback.SwipeListener, receives the swipes through onSwiped.
            val swipeCallback = SwipeCallback(0, ItemTouchHelper.LEFT,this@HomeActivity)
            // The helper of an earlier refresh is detached first, so only one handles swipes.
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper = ItemTouchHelper(swipeCallback)
            itemTouchHelper!!.attachToRecyclerView(recyclerView)

        }
    }



    /**
     * Companion members live for the whole process, not one activity instance, so they survive
     * recreation of this screen.
     */
    companion object HomeActivityCompanion {

        /**
         * Set through setWhatsAppOpened when the floating button launches WhatsApp; read through
         * isWhatsAppOpened.
         */
        private var whatsAppOpened:Boolean = false

        /**
         * Public and mutable; onCreate resets it to empty.
         */
        var lockedPackage: String = ""

        public fun setWhatsAppOpened(bool:Boolean){ whatsAppOpened = bool}

        fun isWhatsAppOpened():Boolean{ return whatsAppOpened}
    }

    /**
     * Pausing while accessibilityOn is true finishes this activity and its whole task. For
     * example, pressing Home after onResume found the service enabled closes the app's task.
     */
    override fun onPause() {
        super.onPause()
        Log.e("Pause","======>")
        if(accessibilityOn)
        {
            finish()
            ActivityCompat.finishAffinity(this)
        }
    }


}
