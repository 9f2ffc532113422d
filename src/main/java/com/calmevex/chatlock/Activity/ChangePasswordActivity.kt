/*
 * Lets the user replace a stored password and hint using an on-screen digit keypad instead of the
 * system keyboard. Touching the new, confirm or current field hides the soft keyboard, and each
 * keypad press goes to onClick, which adds a digit to, or removes the last character from,
 * whichever field has focus. The enter key checks the four fields in turn, compares the current
 * entry with the value saved under "currentpass" in PreferenceStore, and on a match writes the new
 * password and hint before showing a dialog that closes the activity. onCreate must set the layout
 * before bindViews and setClickListeners run, because every view field is lateinit.
 */
package com.calmevex.chatlock.Activity

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import cn.pedant.SweetAlert.SweetAlertDialog
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore

class ChangePasswordActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Digit keys 0 to 9, plus delete (backButton) and submit (enterButton); all are assigned in
     * bindViews and share the activity as their click listener.
     */
    private lateinit var key1Button: Button
    private lateinit var key2Button: Button
    private lateinit var key3Button: Button
    private lateinit var key4Button: Button
    private lateinit var key5Button: Button
    private lateinit var key6Button: Button
    private lateinit var key7Button: Button
    private lateinit var key8Button: Button
    private lateinit var key9Button: Button
    private lateinit var key0Button: Button
    private lateinit var enterButton: Button
    private lateinit var backButton: Button

    /**
     * The four inputs; whichever one has focus decides where keypad presses land in appendKey,
     * deleteLastChar and the back branch of onClick.
     */
    private lateinit var newPassField: EditText
    private lateinit var currentPassField: EditText
    private lateinit var confirmPassField: EditText
    private lateinit var hintPassField: EditText

    /**
     * Appends one keypad character to the focused field after stripping characters at or below a
     * space from both ends of its current text; for example "12" plus "3" gives "123". Focus is
     * checked for current, new, confirm and hint in that order, and a press is dropped if none of
     * them has focus.
     */
    private fun appendKey(str: String) {
        if (currentPassField.hasFocus()) {
            currentPassField.setText("${currentPassField.text.toString().trim { it <= ' ' }}$str")
        } else if (newPassField.hasFocus()) {
            newPassField.setText("${newPassField.text.toString().trim { it <= ' ' }}$str")
        } else if (confirmPassField.hasFocus()) {
            confirmPassField.setText("${confirmPassField.text.toString().trim { it <= ' ' }}$str")
        } else if (hintPassField.hasFocus()) {
            hintPassField.setText("${hintPassField.text.toString().trim { it <= ' ' }}$str")
        }
    }

    /**
     * Looks up each view in the layout set in onCreate and casts it, so a missing id or a wrong
     * widget type fails here at startup. It must run before setClickListeners, which reads the
     * lateinit buttons.
     */
    private fun bindViews() {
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
        backButton = findViewById(R.id.key_back) as Button
        enterButton = findViewById(R.id.key_enter) as Button

        newPassField = findViewById(R.id.et_pass) as EditText
        currentPassField = findViewById(R.id.et_currentpass) as EditText
        confirmPassField = findViewById(R.id.et_confirmpass) as EditText
        hintPassField = findViewById(R.id.et_hint) as EditText

        // New and confirm entries are masked as passwords, while the current password field gets
        // the plain text class and stays readable.
        newPassField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPassField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        currentPassField.inputType = InputType.TYPE_CLASS_TEXT

        newPassField.setOnTouchListener(NewPassTouchListener(this))
        confirmPassField.setOnTouchListener(ConfirmPassTouchListener(this))
        currentPassField.setOnTouchListener(CurrentPassTouchListener(this))
    }

    private fun setClickListeners() {
        // A single listener serves all twelve buttons; onClick tells them apart by view id.
        val clickListener = this
        key0Button.setOnClickListener(clickListener)
        key1Button.setOnClickListener(clickListener)
        key2Button.setOnClickListener(clickListener)
        key3Button.setOnClickListener(clickListener)
        key4Button.setOnClickListener(clickListener)
        key5Button.setOnClickListener(clickListener)
        key6Button.setOnClickListener(clickListener)
        key7Button.setOnClickListener(clickListener)
        key8Button.setOnClickListener(clickListener)
        key9Button.setOnClickListener(clickListener)
        backButton.setOnClickListener(clickListener)
        enterButton.setOnClickListener(clickListener)
    }

    // The touch listeners keep the system keyboard hidden, input comes from the on-screen keypad
    inner class NewPassTouchListener(private val act: ChangePasswordActivity) : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            // Handing the event to the field's own handler lets it still take focus and place the
            // cursor, which the keypad needs to pick a target. Returning true then stops the
            // default touch handling from running a second time.
            view.onTouchEvent(motionEvent)
            (view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
    }

    inner class ConfirmPassTouchListener(private val act: ChangePasswordActivity) : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            view.onTouchEvent(motionEvent)
            (view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
    }


    inner class CurrentPassTouchListener(private val act: ChangePasswordActivity) : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            view.onTouchEvent(motionEvent)
            (view.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(view.windowToken, 0)
            return true
        }
    }

    /**
     * Shown when the new and confirm entries differ; its OK button only closes the dialog and
     * leaves all fields as they are so the user can correct them.
     */
    private fun showPasswordMismatch() {
        SweetAlertDialog(this@ChangePasswordActivity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Password Mismatch")
                .setContentText("Please Enter Correct Confirm Password")
                .setConfirmText("Ok")
                .showCancelButton(false)
                .setConfirmClickListener(MismatchDismissListener)
                .show()
    }

    /**
     * Success dialog; its OK button dismisses the dialog and also finishes the activity, closing
     * this screen.
     */
    private fun showPasswordChanged() {
        SweetAlertDialog(this@ChangePasswordActivity, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Password Changed")
                .setContentText("Password Changed Successfully")
                .setConfirmText("Ok")
                .showCancelButton(false)
                .setConfirmClickListener(object : SweetAlertDialog.OnSweetClickListener {
                    override fun onClick(dialog: SweetAlertDialog) {
                        dialog.cancel()
                        finish()
                    }
                }
                )
                .show()
    }

    /**
     * Shown when the entered current password does not match the stored one; OK only dismisses the
     * dialog, so the user can try again.
     */
    private fun showIncorrectPassword() {
        SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Incorrect Password")
                .setContentText("Please Enter Correct Current Password")
                .setConfirmText("Ok")
                .showCancelButton(false)
                .setConfirmClickListener(IncorrectPasswordDismissListener)
                .show()
    }

    /**
     * Drops the last character of str and writes the result into the focused field. Callers pass
     * that same field's trimmed text, so "123" becomes "12". An empty str leaves the field
     * untouched, and if no field has focus nothing happens.
     */
    fun deleteLastChar(str: String) {
        if (currentPassField.hasFocus()) {
            if (str.length > 0) {
                val newStr = str.substring(0, str.length - 1)
                currentPassField.setText(newStr)
            } else {
                return
            }
        } else if (newPassField.hasFocus()) {
            if (str.length > 0) {
                val newStr = str.substring(0, str.length - 1)
                newPassField.setText(newStr)
            } else {
                return
            }
        } else if (confirmPassField.hasFocus()) {
            if (str.length > 0) {
                val newStr = str.substring(0, str.length - 1)
                confirmPassField.setText(newStr)
            } else {
                return
            }
        } else if (hintPassField.hasFocus()) {
            if (str.length > 0) {
                val newStr = str.substring(0, str.length - 1)
                hintPassField.setText(newStr)
            } else {
                return
            }
        }
    }


    /**
     * Routes every keypad press: digits go to appendKey, delete sends the focused field's trimmed
     * text to deleteLastChar, and enter runs the checks and the save.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.key0 -> appendKey("0")
            R.id.key1 -> appendKey("1")
            R.id.key2 -> appendKey("2")
            R.id.key3 -> appendKey("3")
            R.id.key4 -> appendKey("4")
            R.id.key5 -> appendKey("5")
            R.id.key6 -> appendKey("6")
            R.id.key7 -> appendKey("7")
            R.id.key8 -> appendKey("8")
            R.id.key9 -> appendKey("9")
            R.id.key_back -> {
                if (currentPassField.hasFocus()) {
                    deleteLastChar(currentPassField.text.toString().trim { it <= ' ' })
                } else if (newPassField.hasFocus()) {
                    deleteLastChar(newPassField.text.toString().trim { it <= ' ' })
                } else if (confirmPassField.hasFocus()) {
                    deleteLastChar(confirmPassField.text.toString().trim { it <= ' ' })
                } else if (hintPassField.hasFocus()) {
                    deleteLastChar(hintPassField.text.toString().trim { it <= ' ' })
                }

            }
            R.id.key_enter -> {

                // The empty checks run in field order and stop at the first blank field, which
                // gets an inline error message.
                if (currentPassField.text.toString().equals("")) {
                    currentPassField.setError("Please Enter Current Password")
                    return
                }

                if (newPassField.text.toString().equals("")) {
                    newPassField.setError("Please Enter New Password")
                    return
                }

                if (confirmPassField.text.toString().equals("")) {
                    confirmPassField.setError("Please Enter Confirm Password")
                    return
                }

                if (hintPassField.text.toString().equals("")) {
                    hintPassField.setError("Please Enter Hint Password")
                    return
                }

                // New and confirm must match, compared ignoring case; a mismatch stops here,
                // before the stored password is read.
                if (!newPassField.text.toString().equals(confirmPassField.text.toString(), ignoreCase = true)) {
                    showPasswordMismatch()
                    return
                }

                // Only a current entry that matches the value saved under "currentpass" (also
                // ignoring case) lets the new password and hint overwrite the "currentpass" and
                // "hintpass" entries. Both are written before the success dialog appears.
                if (currentPassField.text.toString().equals(PreferenceStore.getStringOrEmpty(applicationContext, "currentpass"), ignoreCase = true)) {
                    PreferenceStore.putString(applicationContext, "currentpass", "" + newPassField.text.toString())
                    PreferenceStore.putString(applicationContext, "hintpass", "" + hintPassField.text.toString())
                    showPasswordChanged()
                } else {
                    showIncorrectPassword()
                }
            }
        }
    }


    /**
     * The layout must be set before bindViews looks up views, and bindViews must run before
     * setClickListeners because the button fields are lateinit.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_changepass)
        bindViews()
        setClickListeners()

    }
}
