/*
 * Robolectric tests of the PIN keypad screens: saving a first PIN, checking it at start-up, and
 * changing it. The PIN and hint are stored under "currentpass" and "hintpass". Each keypad key
 * writes into whichever field has focus, so typeInto focuses a field before pressing keys. Enter
 * checks the fields in a fixed order, and the tests go through those errors and dialogs one at a
 * time.
 */
package com.calmevex.chatlock

import com.calmevex.chatlock.Activity.ChangePasswordActivity
import com.calmevex.chatlock.Activity.FirstPermission
import com.calmevex.chatlock.Activity.HomeActivity
import com.calmevex.chatlock.Activity.SavePasswordActivity
import com.calmevex.chatlock.prefs.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PinScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun storePin(pin: String, hint: String) {
        PreferenceStore.putString(app, "currentpass", pin)
        PreferenceStore.putString(app, "hintpass", hint)
    }

    /**
     * Keys go to the focused field, so focus must move here before the presses.
     */
    private fun android.app.Activity.typeInto(field: Int, vararg keys: Int) {
        findViewById<android.view.View>(field).requestFocus()
        press(*keys)
    }

    @Test
    fun savePasswordTakesKeypadInputIntoFocusedFieldAndStartsHome() {
        val screen = Robolectric.buildActivity(SavePasswordActivity::class.java).setup().get()
        // The keys 1, 2, 3 and then back leave "12". Confirm gets "12" and the hint gets "7", so
        // Enter saves both and starts the home screen.
        screen.typeInto(R.id.et_pass, R.id.key1, R.id.key2, R.id.key3, R.id.key_back)
        screen.typeInto(R.id.et_confirmpass, R.id.key1, R.id.key2)
        screen.typeInto(R.id.et_hint, R.id.key7)
        assertEquals("12", screen.text(R.id.et_pass))

        screen.press(R.id.key_enter)

        assertEquals("12", PreferenceStore.getString(app, "currentpass"))
        assertEquals("7", PreferenceStore.getString(app, "hintpass"))
        assertEquals(HomeActivity::class.java.name, screen.nextStarted())
    }

    @Test
    fun savePasswordChecksEmptyFieldsInOrderThenMismatch() {
        val screen = Robolectric.buildActivity(SavePasswordActivity::class.java).setup().get()
        // Each press reports only the first empty field, in the order password, confirm, hint. The
        // mismatch between "12" and "13" is shown only once all three are filled.
        screen.press(R.id.key_enter)
        assertEquals("Please Enter Password", screen.error(R.id.et_pass))
        screen.findViewById<android.widget.EditText>(R.id.et_pass).setText("12")
        screen.press(R.id.key_enter)
        assertEquals("Please Enter Confirm Password", screen.error(R.id.et_confirmpass))
        screen.findViewById<android.widget.EditText>(R.id.et_confirmpass).setText("13")
        screen.press(R.id.key_enter)
        assertEquals("Please Enter Hint Password", screen.error(R.id.et_hint))
        screen.findViewById<android.widget.EditText>(R.id.et_hint).setText("h")

        screen.press(R.id.key_enter)

        assertEquals("Password Mismatch", latestSweetAlert().titleText)
        // After the mismatch, nothing is saved and no screen starts.
        assertEquals("0", PreferenceStore.getString(app, "currentpass"))
        assertEquals(null, screen.nextStarted())
    }

    @Test
    fun firstPermissionOpensHomeOnTheStoredPin() {
        storePin("42", "answer")
        val screen = Robolectric.buildActivity(FirstPermission::class.java).setup().get()
        // "42" matches the stored PIN, so Enter starts the home screen and finishes this one.
        screen.press(R.id.key4, R.id.key2)
        screen.press(R.id.key_enter)
        assertEquals(HomeActivity::class.java.name, screen.nextStarted())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun firstPermissionRejectsEmptyAndWrongPin() {
        storePin("42", "answer")
        val screen = Robolectric.buildActivity(FirstPermission::class.java).setup().get()
        screen.press(R.id.key_enter)
        assertEquals("Please Enter Password", screen.error(R.id.etpass1))

        // The keys 4, 3, back, 1 give "41". The dialog opens while the field still holds it, and
        // confirming the dialog clears the field.
        screen.press(R.id.key4, R.id.key3, R.id.key_back, R.id.key1, R.id.key_enter)

        val dialog = latestSweetAlert()
        assertEquals("Incorrect Password", dialog.titleText)
        assertEquals("41", screen.text(R.id.etpass1))
        dialog.confirm()
        assertEquals("", screen.text(R.id.etpass1))
        assertEquals(null, screen.nextStarted())
    }

    @Test
    fun firstPermissionHintShowsTheStoredHint() {
        storePin("42", "answer")
        val screen = Robolectric.buildActivity(FirstPermission::class.java).setup().get()
        // The hint button shows the stored hint after a fixed heading line.
        screen.press(R.id.hint)
        assertEquals("Your Password Hint is\nanswer", latestSweetAlert().contentText)
    }

    @Test
    fun changePasswordSavesTheNewPinAndClosesFromItsDialog() {
        storePin("42", "old")
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        for (field in intArrayOf(R.id.et_pass, R.id.et_confirmpass))
            // The new and confirm fields mask what is typed.
            assertTrue(screen.findViewById<android.widget.EditText>(field).transformationMethod is android.text.method.PasswordTransformationMethod)
        // The current PIN "42" matches. New and confirm are both "9". The hint keys 5, 6 and back
        // leave "5". Both values are stored at once, but the screen finishes only when its dialog
        // is confirmed.
        screen.typeInto(R.id.et_currentpass, R.id.key4, R.id.key2)
        screen.typeInto(R.id.et_pass, R.id.key9)
        screen.typeInto(R.id.et_confirmpass, R.id.key9)
        screen.typeInto(R.id.et_hint, R.id.key5, R.id.key6, R.id.key_back)
        screen.press(R.id.key_enter)

        assertEquals("9", PreferenceStore.getString(app, "currentpass"))
        assertEquals("5", PreferenceStore.getString(app, "hintpass"))
        val dialog = latestSweetAlert()
        assertEquals("Password Changed", dialog.titleText)
        assertFalse(screen.isFinishing)
        dialog.confirm()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun changePasswordChecksFieldsThenMismatchThenCurrentPin() {
        storePin("42", "old")
        val screen = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        // Enter names the first empty field in this order; filling it with "1" moves the error on
        // to the next one.
        val errors = listOf(R.id.et_currentpass to "Please Enter Current Password", R.id.et_pass to "Please Enter New Password",
                R.id.et_confirmpass to "Please Enter Confirm Password", R.id.et_hint to "Please Enter Hint Password")
        for ((field, error) in errors) {
            screen.press(R.id.key_enter)
            assertEquals(error, screen.error(field))
            screen.findViewById<android.widget.EditText>(field).setText("1")
        }
        // With the confirm field at "2", the mismatch is reported before the current PIN is
        // checked.
        screen.findViewById<android.widget.EditText>(R.id.et_confirmpass).setText("2")
        screen.press(R.id.key_enter)
        assertEquals("Password Mismatch", latestSweetAlert().titleText)

        screen.findViewById<android.widget.EditText>(R.id.et_confirmpass).setText("1")
        // The fields now match, but the current PIN "1" is not "42", so nothing is stored.
        screen.press(R.id.key_enter)
        assertEquals("Incorrect Password", latestSweetAlert().titleText)
        assertEquals("42", PreferenceStore.getString(app, "currentpass"))
    }
}
