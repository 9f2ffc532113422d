/*
 * Shows a full-screen PIN pad that is allowed to appear over the keyguard and unlocks by matching
 * the stored "currentpass" preference. onCreate must run initViews before setClickListeners,
 * because the listeners are attached to the buttons that initViews looks up. All twelve keys send
 * their clicks to onClick. Digit keys append to the field, back removes the last character, and
 * enter checks the text. A correct password finishes this activity and every activity under it
 * with the same affinity. Back instead opens the first home launcher found and the system settings
 * screen, then finishes.
 */
package com.calmevex.chatlock.Activity

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore

class SettingPermission : Activity() , View.OnClickListener{

    private var key1Button: Button? = null
    private var key2Button: Button? = null
    private var key3Button: Button? = null
    private var key4Button: Button? = null
    private var key5Button: Button? = null
    private var key6Button: Button? = null
    private var key7Button: Button? = null
    private var key8Button: Button? = null
    private var key9Button: Button? = null
    private var key0Button: Button? = null
    private var keyEnterButton: Button? = null
    private var keyBackButton: Button? = null
    private var passwordField: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The window flags are added before setContentView, so the PIN screen appears full-screen
        // and above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        setContentView(R.layout.activity_passwordpermission)
        super.onCreate(savedInstanceState)
        initViews()

        setClickListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // A long press of the search key is consumed here so it gets no default handling. All
        // other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_SEARCH && (event.flags and KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Forwards the touch to the field itself, so focus and cursor handling still happen, then
     * hides the soft keyboard. Returning true consumes the event, so input can only come from the
     * on-screen keys.
     */
    inner class HideKeyboardTouchListener(private val activity: SettingPermission) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.onTouchEvent(event)
            val inputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
            return true
        }
    }

    private fun initViews() {

        key1Button = findViewById<View>(R.id.key1) as Button

        key2Button = findViewById<View>(R.id.key2) as Button

        key3Button = findViewById<View>(R.id.key3) as Button

        key4Button = findViewById<View>(R.id.key4) as Button

        key5Button = findViewById<View>(R.id.key5) as Button

        key6Button = findViewById<View>(R.id.key6) as Button

        key7Button = findViewById<View>(R.id.key7) as Button

        key8Button = findViewById<View>(R.id.key8) as Button

        key9Button = findViewById<View>(R.id.key9) as Button

        key0Button = findViewById<View>(R.id.key0) as Button

        keyBackButton = findViewById<View>(R.id.key_back) as Button

        keyEnterButton = findViewById<View>(R.id.key_enter) as Button

        passwordField = findViewById<View>(R.id.etpass1) as EditText

        // plain text input, so the entered password stays visible
        passwordField!!.inputType = InputType.TYPE_CLASS_TEXT
        passwordField!!.setOnTouchListener(HideKeyboardTouchListener(this))

    }

    private fun appendToPassword(number: String) {
        val str = passwordField!!.text.toString()

        // Characters at or below ' ' are trimmed from both ends before the digit is added. For
        // example, " 12" plus "3" gives "123".
        passwordField!!.setText(StringBuilder().append(str.trim { ch -> ch <= ' ' }).append(number).toString())


    }

    private fun setClickListeners() {

        key0Button!!.setOnClickListener(this)

        key1Button!!.setOnClickListener(this)

        key2Button!!.setOnClickListener(this)

        key3Button!!.setOnClickListener(this)

        key4Button!!.setOnClickListener(this)

        key5Button!!.setOnClickListener(this)

        key6Button!!.setOnClickListener(this)

        key7Button!!.setOnClickListener(this)

        key8Button!!.setOnClickListener(this)

        key9Button!!.setOnClickListener(this)

        keyBackButton!!.setOnClickListener(this)

        keyEnterButton!!.setOnClickListener(this)


    }



    /**
     * The caller passes in already trimmed text. An empty string leaves the field unchanged, and
     * "123" becomes "12".
     */
    fun deleteLastCharacter(str: String) {

        if (str.length > 0) {
            val newStr = str.substring(0, str.length - 1)
            passwordField!!.setText(newStr)
        }
    }

    override fun onClick(v: View) {
        when (v.getId()) {

            R.id.key0 -> appendToPassword("0")

            R.id.key1 -> appendToPassword("1")

            R.id.key2 -> appendToPassword("2")

            R.id.key3 -> appendToPassword("3")

            R.id.key4 -> appendToPassword("4")

            R.id.key5 -> appendToPassword("5")

            R.id.key6 -> appendToPassword("6")

            R.id.key7 -> appendToPassword("7")

            R.id.key8 -> appendToPassword("8")

            R.id.key9 -> appendToPassword("9")

            R.id.key_back -> deleteLastCharacter(passwordField!!.text.toString().trim { it <= ' ' })
            // The empty check uses the raw text, so a field holding only spaces skips this error
            // and goes on to the comparison.
            R.id.key_enter -> if (passwordField!!.text.toString() == "") {
                passwordField!!.setError("Please Enter Password")
            } else {
                val str = passwordField!!.text.toString()
                // The comparison is exact: no trimming and case-sensitive.
                if (str == PreferenceStore.getStringOrEmpty(applicationContext, "currentpass")) {
                    finish()
                    // After finish, finishAffinity also closes the activities below this one in
                    // the task that share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(this)

                } else {
                    passwordField!!.setError("Please Enter Correct Password")
                }
            }
        }
    }

    companion object {
        /**
         * Overwritten on each openHomeLauncher call with the launcher resolved last.
         */
        private var launcherActivity: ActivityInfo? = null

        fun openHomeLauncher(context: Context) {
            val packageManager = context.packageManager

            // Get the home launchers
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)

            // take the first home launcher found
            val resolveInfo = packageManager.queryIntentActivities(intent, 0)[0]
            Log.d("Test", "New Launcher Found: " + resolveInfo.activityInfo.packageName)
            launcherActivity = resolveInfo.activityInfo
            val component = ComponentName(
                    launcherActivity!!.applicationInfo.packageName,
                    launcherActivity!!.name)

            // launch home launcher
            val startIntent = Intent()
            startIntent.component = component
            // NEW_TASK is required because the caller can pass a non-activity context, as
            // onBackPressed does with applicationContext.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(startIntent)
        }
    }


    /**
     * The home launcher is started first and the settings screen is the last activity started.
     * This activity and its affinity are finished in between, and super then handles the back
     * press.
     */
    override fun onBackPressed() {
        openHomeLauncher(applicationContext)
        finish()
        android.support.v4.app.ActivityCompat.finishAffinity(this)
        val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
        startActivity(intent)
        super.onBackPressed()
    }
}
