/*
 * Robolectric tests of MyAccessibilityService and the PIN screens it starts. The event() helper
 * builds a window with one root node and one child node per (view id, text) pair, and passes it to
 * onAccessibilityEvent. The see() helper then returns the class of the activity started, if any.
 * HomeActivity keeps the "messenger opened" flag and lockedPackage in static state that outlives a
 * single test, so @Before clears both. Tests that need the messenger or a home launcher to resolve
 * register a fake activity for it first.
 */
package com.calmevex.chatlock

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.calmevex.chatlock.Activity.HomeActivity
import com.calmevex.chatlock.Activity.MyAccessibilityService
import com.calmevex.chatlock.Activity.PasswordPermission
import com.calmevex.chatlock.Activity.SettingPermission
import com.calmevex.chatlock.prefs.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyAccessibilityServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Must equal the id the service searches for, because only a node with this view id is read as
     * the open chat's name.
     */
    private val chatNameId = "com.whatsapp:id/conversation_contact_name"

    @Before
    fun resetProcessWideState() {
        HomeActivity.setWhatsAppOpened(false)
        HomeActivity.lockedPackage = ""
    }

    /**
     * Registers a component with a MAIN filter and the given category, so that intents aimed at
     * the messenger's launcher or at the home screen resolve in the package manager.
     */
    private fun installActivity(component: ComponentName, category: String) {
        val packageManager = shadowOf(app.packageManager)
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(category) })
    }

    private fun installMessenger() = installActivity(ComponentName("com.whatsapp", "com.whatsapp.Main"), Intent.CATEGORY_LAUNCHER)

    /** An event whose window holds one node per (view id, text) pair. */
    private fun event(packageName: String, vararg nodes: Pair<String?, String>): AccessibilityEvent {
        // The root has no parent, so the service's windowRoot walks up from the source and stops
        // at this node. Its depth-first find then checks the root first and then each child in
        // order.
        val root = AccessibilityNodeInfo.obtain()
        for ((id, text) in nodes) {
            val node = AccessibilityNodeInfo.obtain()
            node.viewIdResourceName = id
            node.text = text
            shadowOf(root).addChild(node)
        }
        // The service only dispatches on packageName; the event type does not matter.
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        event.packageName = packageName
        shadowOf(event).setSourceNode(root)
        return event
    }

    /**
     * Returns null when nothing was started. Because nextStartedActivity consumes the intent, each
     * call reports only what that one event started. A start from a service must carry NEW_TASK,
     * which is asserted for every intent.
     */
    private fun MyAccessibilityService.see(packageName: String, vararg nodes: Pair<String?, String>): String? {
        onAccessibilityEvent(event(packageName, *nodes))
        val started = shadowOf(this).nextStartedActivity ?: return null
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return started.component!!.className
    }

    private fun service() = Robolectric.setupService(MyAccessibilityService::class.java)

    @Test
    fun floatingButtonLaunchesTheMessengerAndTheOpenedChatIsAddedLocked() {
        installMessenger()
        enableAccessibilityService()
        PreferenceStore.putString(app, "name", "0Bob------")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The floating button launches the messenger with CLEAR_TASK and NEW_TASK and sets the
        // static opened flag, which the service's first messenger event then reads.
        home.press(R.id.fab)
        val launch = shadowOf(home).nextStartedActivity
        assertEquals("com.whatsapp", launch.component!!.packageName)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, launch.flags)
        assertTrue(HomeActivity.isWhatsAppOpened())

        val service = service()
        // With the flag set, the service appends "1Alice------" locked, clears the flag and
        // records Alice as passed, so no password screen is shown.
        assertNull(service.see("com.whatsapp", chatNameId to "Alice"))

        assertEquals("0Bob------1Alice------", PreferenceStore.getStringOrEmpty(app, "name"))
        assertFalse(HomeActivity.isWhatsAppOpened())
        // Alice is now locked, but she is still the passed chat, so a repeat event prompts
        // nothing.
        assertNull(service.see("com.whatsapp", chatNameId to "Alice"))
        // A fresh home screen reads the appended entry, giving two rows.
        val list = Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.list)
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun floatingButtonWithoutTheMessengerShowsNotInstalled() {
        // The messenger is not registered, so the launch cannot resolve. A SweetAlert is shown
        // instead and the flag stays false.
        enableAccessibilityService()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.press(R.id.fab)
        assertEquals("Whats App Not Install", latestSweetAlert().titleText)
        assertFalse(HomeActivity.isWhatsAppOpened())
    }

    @Test
    fun chatAlreadyListedIsNotAddedTwice() {
        // The duplicate check ignores the lock digit: "0Alice" without its first character is
        // "Alice", so nothing is appended even though the entry is unlocked.
        PreferenceStore.putString(app, "name", "0Alice------")
        HomeActivity.setWhatsAppOpened(true)
        service().see("com.whatsapp", chatNameId to "Alice")
        assertEquals("0Alice------", PreferenceStore.getStringOrEmpty(app, "name"))
    }

    @Test
    fun lockedChatPromptsOnceUntilAnotherMessengerScreenShows() {
        PreferenceStore.putString(app, "name", "1Alice------0Bob------")
        val service = service()

        // The first sighting of a locked chat starts the password screen and records the chat as
        // passed. Repeats, and the app's own package in between, leave that record alone.
        assertEquals(PasswordPermission::class.java.name, service.see("com.whatsapp", chatNameId to "Alice"))
        assertNull(service.see("com.whatsapp", chatNameId to "Alice"))
        assertNull(service.see(app.packageName))
        assertNull(service.see("com.whatsapp", chatNameId to "Alice"))

        // A messenger screen with no chat-name node resets the passed chat, so the next sighting
        // of Alice prompts again.
        assertNull(service.see("com.whatsapp", null to "Chats"))
        assertEquals(PasswordPermission::class.java.name, service.see("com.whatsapp", chatNameId to "Alice"))
    }

    @Test
    fun unlockedUnknownOrPartlyMatchingChatsStartNothing() {
        PreferenceStore.putString(app, "name", "1Alice------0Bob------")
        val service = service()
        // Bob's entry is "0Bob", which is unlocked. "Ali" must equal an entry in full, not just be
        // part of one. Carol is not listed. Text under a node without the chat id is never read as
        // a name.
        assertNull(service.see("com.whatsapp", chatNameId to "Bob"))
        assertNull(service.see("com.whatsapp", chatNameId to "Ali"))
        assertNull(service.see("com.whatsapp", chatNameId to "Carol"))
        assertNull(service.see("com.whatsapp", null to "Alice"))
    }

    @Test
    fun chatPadClosesOnTheRightPinAndRestartsTheMessengerOtherwise() {
        installMessenger()
        PreferenceStore.putString(app, "currentpass", "42")
        val unlocked = Robolectric.buildActivity(PasswordPermission::class.java).setup()
        // Enter on an empty pad and then the wrong PIN "43" both set an error and keep the screen.
        // Back deletes the 3, and 2 makes "42", which finishes it.
        unlocked.get().press(R.id.key_enter)
        assertEquals("Please Enter Password", unlocked.get().error(R.id.etpass1))
        unlocked.get().press(R.id.key4, R.id.key3, R.id.key_enter)
        assertEquals("Please Enter Correct Password", unlocked.get().error(R.id.etpass1))
        assertFalse(unlocked.get().isFinishing)
        unlocked.get().press(R.id.key_back, R.id.key2, R.id.key_enter)
        assertTrue(unlocked.get().isFinishing)
        unlocked.pause()
        // Pausing after a correct PIN restarts nothing.
        assertNull(shadowOf(unlocked.get()).nextStartedActivity)

        val backedOut = Robolectric.buildActivity(PasswordPermission::class.java).setup()
        backedOut.get().onBackPressed()
        backedOut.pause()
        // Back followed by a pause restarts the messenger exactly once; the second read is null.
        assertEquals("com.whatsapp", shadowOf(backedOut.get()).nextStartedActivity.component!!.packageName)
        assertNull(shadowOf(backedOut.get()).nextStartedActivity)

        // Leaving the pad without a PIN restarts the messenger with CLEAR_TASK and NEW_TASK and
        // finishes the pad.
        val left = Robolectric.buildActivity(PasswordPermission::class.java).setup().pause()
        val restart = shadowOf(left.get()).nextStartedActivity
        assertEquals("com.whatsapp", restart.component!!.packageName)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
        assertTrue(left.get().isFinishing)
    }

    @Test
    fun settingsPageOfTheAppPromptsOnceUntilAnotherPackageShows() {
        val service = service()
        // Only a window holding the app's label prompts. Once lockedPackage is set to Settings,
        // neither repeats nor events from the app's own package prompt again.
        assertNull(service.see("com.android.settings", null to "Wi-Fi"))
        assertEquals(SettingPermission::class.java.name, service.see("com.android.settings", null to "Chat Lock"))
        assertNull(service.see("com.android.settings", null to "Chat Lock"))
        assertNull(service.see(app.packageName))
        assertNull(service.see("com.android.settings", null to "Chat Lock"))

        // Any other package clears lockedPackage. A window whose label appears only in the event's
        // own text list, with no matching node, then prompts again.
        assertNull(service.see("com.example.launcher"))
        val byEventText = event("com.android.settings")
        byEventText.text.add("Chat Lock")
        service.onAccessibilityEvent(byEventText)
        assertEquals(SettingPermission::class.java.name, shadowOf(service).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsPadClosesOnTheRightPinAndBackGoesHomeThenToSettings() {
        // A home launcher is registered so that the back path has a screen to resolve to.
        installActivity(ComponentName("com.example.launcher", "com.example.launcher.Home"), Intent.CATEGORY_HOME)
        PreferenceStore.putString(app, "currentpass", "42")
        val pad = Robolectric.buildActivity(SettingPermission::class.java).setup().get()
        pad.press(R.id.key_enter)
        assertEquals("Please Enter Password", pad.error(R.id.etpass1))
        // "41" is wrong. Back removes the 1, and 2 makes "42", the stored PIN, so the pad
        // finishes.
        pad.press(R.id.key4, R.id.key1, R.id.key_enter)
        assertEquals("Please Enter Correct Password", pad.error(R.id.etpass1))
        pad.press(R.id.key_back, R.id.key2, R.id.key_enter)
        assertTrue(pad.isFinishing)

        val backed = Robolectric.buildActivity(SettingPermission::class.java).setup().get()
        // Back sends the user to the home screen, then opens Settings, and finishes the pad.
        backed.onBackPressed()
        // Started intents come back latest first: Settings, then the home launcher before it.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(backed).nextStartedActivity.action)
        assertEquals("com.example.launcher.Home", shadowOf(backed).nextStartedActivity.component!!.className)
        assertTrue(backed.isFinishing)
    }
}
