/*
 * Shared helpers for the Robolectric tests. They click views by id in order, read a view's text or
 * error, and read, while consuming, the class of the next started activity. They also drain the
 * main looper, fetch the latest SweetAlert dialog and confirm it, and mark the app's accessibility
 * service as switched on in system settings.
 */
package com.calmevex.chatlock

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.calmevex.chatlock.Activity.MyAccessibilityService
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Clicks run in the order given. An id that is missing from the layout gives a null view, and the
 * click then throws.
 */
fun Activity.press(vararg ids: Int) = ids.forEach { findViewById<View>(it).performClick() }

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

fun Activity.error(id: Int): String? = findViewById<TextView>(id).error?.toString()

fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun latestSweetAlert(): SweetAlertDialog = ShadowDialog.getLatestDialog() as SweetAlertDialog

fun Dialog.confirm() {
    // Uses the dialog library's own confirm button id, then drains the looper so that work posted
    // by the click has run.
    findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
    idle()
}

/** Marks the accessibility service as switched on in the system settings. */
fun enableAccessibilityService() {
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    // Sets both the accessibility master switch and the list of enabled services. The list entry
    // is the package, a slash, and the service's full class name.
    Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
    Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "com.calmevex.chatlock/" + MyAccessibilityService::class.java.canonicalName)
}
