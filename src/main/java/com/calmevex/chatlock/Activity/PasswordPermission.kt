/*
 * Shows a full-screen numeric keypad that asks for a PIN and compares the typed digits with the
 * value PreferenceStore returns for "currentpass". Every keypad button routes through one onClick,
 * which edits an EditText whose system keyboard is suppressed by a touch listener. A matching
 * entry sets passwordCorrect and finishes the task. Pressing back sets backPressed and starts the
 * com.whatsapp launch intent in a fresh task. onPause reads both flags, and if neither is set,
 * leaving the screen also finishes the task and starts that same intent.
 */
package com.calmevex.chatlock.Activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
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

class PasswordPermission : Activity(),View.OnClickListener {
    private lateinit var  key1:Button
    private lateinit var  key2: Button
    private lateinit var  key3:Button
    private lateinit var  key4:Button
    private lateinit var  key5: Button
    private lateinit var  key6: Button
    private lateinit var  key7: Button
    private lateinit var  key8: Button
    private lateinit var  key9:Button
    private lateinit var  key0: Button
    private lateinit var  enterKey: Button
    private lateinit var  backKey: Button
    private lateinit var passwordField:EditText
    /**
     * Set only by a matching enter press, and read in onPause so that a successful unlock does not
     * trigger the relaunch there.
     */
    private var passwordCorrect:Boolean=false
    /**
     * Set before onBackPressed finishes, so the onPause that follows does not start the launch
     * intent a second time.
     */
    private var backPressed:Boolean=false
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are added before setContentView so the keypad shows full screen and can
        // appear over the lock screen.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD )
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED  )

        setContentView(R.layout.activity_passwordpermission)
        super.onCreate(savedInstanceState)
        initViews()
        setClickListeners()
    }

    /**
     * Passes the touch on to the view so focus and cursor handling still happen, then hides the
     * soft keyboard. Returning true marks the event as consumed.
     */
    inner class HideKeyboardListener(private val activity: PasswordPermission) : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.onTouchEvent(event)
            val imm = v.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
            return true
        }
    }
    private fun initViews(){
        key1=findViewById(R.id.key1) as Button
        key2=findViewById(R.id.key2) as Button
        key3=findViewById(R.id.key3) as Button
        key4=findViewById(R.id.key4) as Button
        key5=findViewById(R.id.key5) as Button
        key6=findViewById(R.id.key6) as Button
        key7=findViewById(R.id.key7) as Button
        key8=findViewById(R.id.key8) as Button
        key9=findViewById(R.id.key9) as Button
        key0=findViewById(R.id.key0) as Button
        backKey=findViewById(R.id.key_back) as Button
        enterKey=findViewById(R.id.key_enter) as Button
        passwordField=findViewById(R.id.etpass1) as EditText
        // Keeps the system keyboard hidden, so digits can only come from the keypad buttons.
        val hideKeyboardListener = HideKeyboardListener(this@PasswordPermission)
        passwordField.setOnTouchListener(hideKeyboardListener)
    }
    private fun setClickListeners(){
        key0.setOnClickListener(this)
        key1.setOnClickListener (this)
        key2.setOnClickListener(this)
        key3.setOnClickListener(this)
        key4.setOnClickListener(this)
        key5.setOnClickListener(this)
        key6.setOnClickListener(this)
        key7.setOnClickListener(this)
        key8.setOnClickListener(this)
        key9.setOnClickListener(this)
        backKey.setOnClickListener(this)
        enterKey.setOnClickListener(this)
    }
    private fun appendDigit(digit:String) {
        // Strips leading and trailing characters up to the space character before appending. For
        // example, "12" followed by a tap on key 3 becomes "123".
        passwordField.setText((passwordField.text.toString().trim { it <= ' ' }) + digit )


    }
    /**
     * Called with the already trimmed field text, so "123" becomes "12". Empty text leaves the
     * field unchanged.
     */
    fun removeLastChar(str: String) {
        if(str.length>0) {

            val shortened = str.substring(0, str.length - 1)
            passwordField.setText(shortened)

        }
    }
    override fun onBackPressed() {
        backPressed=true
        Log.e("ONBACK","ON BACK")
        finish()
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        android.support.v4.app.ActivityCompat.finishAffinity(this@PasswordPermission)
        val intent: Intent?
        val pm = packageManager
        // getLaunchIntentForPackage returns null when the package has no launch activity, and the
        // !! below would then throw.
        intent = pm
                .getLaunchIntentForPackage("com.whatsapp")
        // CLEAR_TASK together with NEW_TASK clears the target's existing task and starts it from
        // its launch activity.
        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
      super.onBackPressed()


    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.key0 -> appendDigit("0")
            R.id.key1 -> appendDigit("1")
            R.id.key2 -> appendDigit("2")
            R.id.key3 -> appendDigit("3")
            R.id.key4 -> appendDigit("4")
            R.id.key5 -> appendDigit("5")
            R.id.key6 -> appendDigit("6")
            R.id.key7 -> appendDigit("7")
            R.id.key8 -> appendDigit("8")
            R.id.key9 -> appendDigit("9")
            R.id.key_back -> removeLastChar(passwordField.text.toString().trim { it <= ' ' })
            R.id.key_enter -> {
                // This empty check uses the untrimmed text, while the comparison below also uses
                // the untrimmed text against the stored value.
                if (passwordField.text.toString().equals("")) {
                    passwordField.setError("Please Enter Password")
                } else {
                    val text = passwordField.text.toString()
                    var storedPassword = PreferenceStore.getStringOrEmpty(applicationContext, "currentpass")
                    if (text.equals(storedPassword)) {
                        // The flag is set before finish so that the onPause caused by closing
                        // skips the relaunch branch.
                        passwordCorrect=true
                        finish()
                        android.support.v4.app.ActivityCompat.finishAffinity(this@PasswordPermission)


                    }
                    else {
                        passwordField.setError("Please Enter Correct Password")
                    }
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handle some specific keys myself instead of system
        when (keyCode) {
            // A long press of the search key is swallowed. Every other key, including a short
            // search press, falls through to the default handling.
            KeyEvent.KEYCODE_SEARCH ->
            if ((event.flags and KeyEvent.FLAG_LONG_PRESS) == KeyEvent.FLAG_LONG_PRESS) {
                return true
            }
        }

        // All other keys will be handled by the system
        return super.onKeyDown(keyCode, event)
    }
    override fun onPause() {

Log.e("ON PAUSE","ON PAUSE"+passwordCorrect)
// onPause also runs when the user leaves by home or recents. For example, leaving with an
// unchecked or wrong PIN keeps both flags false, so this branch finishes the task and starts the
// launch intent.
if(!passwordCorrect && !backPressed) {
    finish()
    android.support.v4.app.ActivityCompat.finishAffinity(this@PasswordPermission)
val intent: Intent?
val pm = packageManager
intent = pm
.getLaunchIntentForPackage("com.whatsapp")
intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
startActivity(intent)


   }

         // The superclass call runs last, after any relaunch has been started.
         super.onPause()
        }
}
