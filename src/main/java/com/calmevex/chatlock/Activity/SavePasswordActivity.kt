/*
 * Lets the user set a numeric password, a confirmation and a hint through an on-screen keypad.
 * onCreate inflates the layout, bindViews looks up every view and attaches touch listeners that
 * hide the soft keyboard, and bindClickListeners sends all keypad buttons to onClick. Which field
 * has focus is the state that decides where each key acts: digits append to it, back drops its
 * last character through removeLastChar, and enter checks that all three fields are filled and
 * that both passwords match before storing password and hint in PreferenceStore and opening
 * HomeActivity.
 */
package com.calmevex.chatlock.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import cn.pedant.SweetAlert.SweetAlertDialog
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore

class SavePasswordActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Keypad buttons stay null until bindViews runs; later code dereferences them with !!, so any
     * use before bindViews throws.
     */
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
    private var backButton: Button? = null
    private var enterButton: Button? = null


    /**
     * Only the field that currently has focus receives keypad input.
     */
    private var passwordField: EditText? = null
    private var confirmPasswordField: EditText? = null
    private var hintField: EditText? = null
    /**
     * Picks the focused field among password, confirm and hint, in that order. It rewrites that
     * field's trimmed text with the key appended. With no focused field the key press is ignored.
     */
    private fun appendToFocusedField(appendedText: String) {
        var field: EditText? = null
        var value = ""
        if (passwordField!!.hasFocus()) {
            field = passwordField
            value = passwordField!!.text.toString()
        } else if (confirmPasswordField!!.hasFocus()) {
            field = confirmPasswordField
            value = confirmPasswordField!!.text.toString()
        } else if (hintField!!.hasFocus()) {
            field = hintField
            value = hintField!!.text.toString()
        } else {
            return
        }
        // Trimming drops leading and trailing characters at or below a space, so " 12 " with key
        // "3" becomes "123".
        val trimmed = value.trim { it <= ' ' }
        field!!.setText(trimmed + appendedText)
    }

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
        passwordField = findViewById(R.id.et_pass) as EditText
        confirmPasswordField = findViewById(R.id.et_confirmpass) as EditText
        hintField = findViewById(R.id.et_hint) as EditText
        // Only the two password fields get keyboard-hiding listeners; the hint field keeps its
        // default touch handling.
        passwordField!!.setOnTouchListener(HideKeyboardTouchListener(this))
        confirmPasswordField!!.setOnTouchListener(ConfirmFieldTouchListener(this))


    }

    /**
     * Must run after bindViews because it dereferences the buttons with !!. All twelve buttons
     * share this activity as handler, and onClick tells them apart by view id.
     */
    private fun bindClickListeners() {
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

        backButton!!.setOnClickListener(this)

        enterButton!!.setOnClickListener(this)

    }

    /**
     * Shows a warning whose Ok button only closes the dialog, so the entered text stays in the
     * fields.
     */
    private fun showPasswordMismatch() {
        val sDialog = SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
        sDialog.setTitleText("Password Mismatch").setConfirmText("Ok").setContentText("Please Enter Correct Confirm Password")

                .setConfirmClickListener(CancelClickListener)
                .show()

    }

    /**
     * Passes the touch on to the field and hides the soft keyboard,
     * so that input only comes from the on-screen keypad.
     */
    inner class HideKeyboardTouchListener(
            private val activity: SavePasswordActivity) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {

            // The event is forwarded first so the field still takes focus. Returning true marks
            // the touch as handled.
            v.onTouchEvent(event)
            val imm = v.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            return true
        }




    }




    /**
     * str is the focused field's text, already trimmed by onClick. The same focused field is set
     * to str without its last character, so "123" becomes "12". An empty str, or no focused field,
     * leaves everything unchanged.
     */
    fun removeLastChar(str: String) {
        var field: EditText? = null
        if (passwordField!!.hasFocus()) {
            if (str.length <= 0) {
                return
            }
            field = passwordField
            val text = str.substring(0, str.length - 1)
            field!!.setText(text)
        } else if (confirmPasswordField!!.hasFocus()) {
            if (str.length <= 0) {
                return
            }
            field = confirmPasswordField
            val text = str.substring(0, str.length - 1)
            field!!.setText(text)
        } else if (hintField!!.hasFocus()) {
            if (str.length <= 0) {
                return
            }
            field = hintField
            val text = str.substring(0, str.length - 1)
            field!!.setText(text)
        } else {

            return
        }


    }

    /**
     * Same as [HideKeyboardTouchListener], used for the confirm password field.
     */
    inner class ConfirmFieldTouchListener(
            private val activity: SavePasswordActivity) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            v.onTouchEvent(event)
            val imm = v.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)

            return true
        }
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.key0 -> appendToFocusedField("0")
            R.id.key1 -> appendToFocusedField("1")
            R.id.key2 -> appendToFocusedField("2")
            R.id.key3 -> appendToFocusedField("3")
            R.id.key4 -> appendToFocusedField("4")
            R.id.key5 -> appendToFocusedField("5")
            R.id.key6 -> appendToFocusedField("6")
            R.id.key7 -> appendToFocusedField("7")
            R.id.key8 -> appendToFocusedField("8")
            R.id.key9 -> appendToFocusedField("9")
            // Back reads the focused field's trimmed text, and removeLastChar then picks that same
            // field again by focus before writing the shortened value.
            R.id.key_back -> if (passwordField!!.hasFocus()) {
                var value = passwordField!!.text.toString().trim { it <= ' ' }
                removeLastChar(value)

            } else if (confirmPasswordField!!.hasFocus()) {


                var value = confirmPasswordField!!.text.toString().trim { it <= ' ' }
                removeLastChar(value)


            } else if (hintField!!.hasFocus()) {
                var value = hintField!!.text.toString().trim { it <= ' ' }
                removeLastChar(value)

            }

            R.id.key_enter -> {
                // Checked in order password, confirm, hint. The first empty field gets an inline
                // error and the press stops there, so only one error shows at a time.
                if(passwordField!!.text.toString() == ""){
                    passwordField!!.error = "Please Enter Password"
                    return
                }else if(confirmPasswordField!!.text.toString() == ""){
                    confirmPasswordField!!.error = "Please Enter Confirm Password"
                    return
                }else if(hintField!!.text.toString() == ""){
                    hintField!!.error = "Please Enter Hint Password"
                    return
                }
                var value = passwordField!!.text.toString()
                var confirmation = confirmPasswordField!!.text.toString()
                // The comparison ignores case. On a match the password and hint are stored under
                // "currentpass" and "hintpass" and HomeActivity starts; this activity is not
                // finished here.
                if (value.equals(confirmation, ignoreCase = true)) {
                    PreferenceStore.putString(applicationContext, "currentpass", "" + passwordField!!.text.toString())
                    PreferenceStore.putString(applicationContext, "hintpass", "" + hintField!!.text.toString())
                    startActivity(Intent(applicationContext, HomeActivity::class.java))
                } else {
                    showPasswordMismatch()


                }
            }

        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_savepass)


        // Order matters, because bindClickListeners uses the buttons that bindViews assigns.
        bindViews()
        bindClickListeners()

    }


}
