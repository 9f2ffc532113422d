/*
 * Shows a full-screen numeric keypad that asks for the stored password, even over the lock screen,
 * before the user can reach HomeActivity. Digit and back keys all go through the one onClick,
 * which edits the password field; the enter key compares the field with the value stored under
 * "currentpass" in PreferenceStore. onCreate must look up the views in initViews before
 * setButtonListeners, because the listeners dereference the button fields with !!. A hint label
 * shows the value stored under "hintpass" in a dialog.
 */
package com.calmevex.chatlock.Activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore

/**
 * Registers itself as the click listener for all twelve keypad buttons, so onClick tells them
 * apart by view id.
 */
class FirstPermission : Activity(), View.OnClickListener {

    private
    var key1Button: Button? = null
    private
    var key2Button: Button? = null
    private
    var key3Button: Button? = null
    private
    var key4Button: Button? = null
    private
    var key5Button: Button? = null
    private
    var key6Button: Button? = null
    private
    var key7Button: Button? = null
    private
    var key8Button: Button? = null
    private
    var key9Button: Button? = null
    private
    var key0Button: Button? = null
    private
    var keyEnterButton: Button? = null
    private
    var keyBackButton: Button? = null
    /**
     * Holds the typed password; appendDigit, removeLastChar and the enter branch all read or
     * rewrite it. It stays null until initViews runs.
     */
    private var passwordField: EditText? = null

    // Lets the field take touches while keeping the soft keyboard hidden; input comes from the on-screen keypad.
    inner class HideKeyboardTouchListener(private val activity: FirstPermission) : View.OnTouchListener {

        /**
         * Passes the event to the view's own handler first so focus and cursor still respond. It
         * then hides the soft keyboard and returns true to consume the touch.
         */
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            view.onTouchEvent(motionEvent)
            (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window flags are added before the content view is set, letting the screen cover the
        // status bar and appear above the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        setContentView(R.layout.activity_passwordpermission)
        super.onCreate(savedInstanceState)
        initViews()
        setButtonListeners()
    }

    private fun setButtonListeners() {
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

    private fun initViews() {
        key1Button = findViewById(R.id.key1) as Button
        key2Button = findViewById(R.id.key2) as Button
        key3Button = findViewById(R.id.key3) as Button
        key4Button = findViewById(R.id.key4) as Button
        key5Button = findViewById(R.id.key5) as Button
        key6Button = findViewById(R.id.key6) as Button
        key7Button = findViewById(R.id.key7) as Button
        key8Button = findViewById(R.id.key8) as Button
        key9Button = findViewById(R.id.key9) as Button
        key0Button = findViewById(R.id.key0) as Button
        keyBackButton = findViewById(R.id.key_back) as Button
        keyEnterButton = findViewById(R.id.key_enter) as Button
        passwordField = findViewById(R.id.etpass1) as EditText
        // Touching the field never brings up the system keyboard, so the keypad buttons are the
        // only way to enter digits.
        passwordField!!.setOnTouchListener(HideKeyboardTouchListener(this))
        val hint = findViewById(R.id.hint) as TextView
        hint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Confirming the hint dialog dismisses it and then finishes this activity.
                SweetAlertDialog(this@FirstPermission, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Password Hint")
                        .setConfirmText("Yes")
                        .setContentText("Your Password Hint is\n" + PreferenceStore.getString(applicationContext, "hintpass"))
                        .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                            override fun onClick(sDialog: SweetAlertDialog) {
                                sDialog.dismiss()
                                finish()
                            }
                        }).show()
            }
        })
    }

    /**
     * Rebuilds the field text with the new digit on the end rather than inserting at the cursor.
     */
    private fun appendDigit(digit: String) {
        val text = passwordField!!.getText().toString()
        // Trim surrounding whitespace before appending
        var i = 0
        var length = text.length - 1
        var startFound = false
        while (i <= length) {
            // Any character whose code is at or below the space character counts as blank. The
            // loop first advances i past leading blanks, then moves length back past trailing
            // ones. For " 12 " it stops with i = 1 and length = 2, so subSequence gives "12".
            val blankChar = java.lang.Character.compare(text[if (startFound) length else i], ' ') <= 0
            if (startFound) {
                if (!blankChar) {
                    break
                }
                length--
            } else if (blankChar) {
                i++
            } else {
                startFound = true
            }
        }
        // Continuing the example, appending "5" gives "125". For empty or all-blank text the range
        // is empty, so the field becomes just the digit.
        passwordField!!.setText(StringBuilder().append(text.subSequence(i, length + 1).toString()).append(digit).toString())
    }

    /**
     * Drops the final character of the given string and writes the result into the field. An empty
     * string leaves the field as it is.
     */
    fun removeLastChar(pass: String) {
        if (pass.length > 0) {
            passwordField!!.setText(pass.substring(0, pass.length - 1))
        }
    }

    override fun onBackPressed() {
        finish()
        // finishAffinity closes the activities below this one in the same task as well, so back
        // leaves the app rather than revealing the screen underneath.
        ActivityCompat.finishAffinity(this)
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
            R.id.key_back -> {
                val text = passwordField!!.getText().toString()
                // Trim surrounding whitespace before removing the last character
                var i = 0
                var length = text.length - 1
                var startFound = false
                while (i <= length) {
                    // Uses the same trimming loop as appendDigit, so " 12 " becomes "12" and the
                    // back key then leaves "1".
                    val blankChar = java.lang.Character.compare(text[if (startFound) length else i], ' ') <= 0
                    if (startFound) {
                        if (!blankChar) {
                            break
                        }
                        length--
                    } else if (blankChar) {
                        i++
                    } else {
                        startFound = true
                    }
                }
                removeLastChar(text.subSequence(i, length + 1).toString())
            }
            R.id.key_enter -> {
                // An empty field only sets an error on the field and goes no further.
                if (passwordField!!.getText().toString() == "") {
                    passwordField!!.setError("Please Enter Password")
                } else if ((this.passwordField!!.getText().toString() == PreferenceStore.getString(getApplicationContext(), "currentpass"))) {
                    finish()
                    // Clears this task's activities before HomeActivity is started, so back from
                    // the home screen does not return to this prompt.
                    ActivityCompat.finishAffinity(this)
                    startActivity(Intent(getApplicationContext(), HomeActivity::class.java))
                } else {
                    val pDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    pDialog.setTitleText("Incorrect Password")
                    pDialog.setConfirmText("Ok")
                    pDialog.setContentText("Please Enter Correct Current Password")
                    pDialog.showCancelButton(false)
                    pDialog.setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                        override fun onClick(sDialog: SweetAlertDialog) {
                            // Confirming the wrong-password dialog clears the field so the next
                            // attempt starts empty.
                            this@FirstPermission.passwordField!!.setText("")
                            sDialog.cancel()
                        }
                    })
                    pDialog.show()
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Swallow a long press of the search key
        if (keyCode != KeyEvent.KEYCODE_SEARCH || (event.flags and KeyEvent.FLAG_LONG_PRESS) != KeyEvent.FLAG_LONG_PRESS) {
            return super.onKeyDown(keyCode, event)
        }
        return true
    }

}
