package com.calmevex.chatlock.Activity

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.Intent
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import com.calmevex.chatlock.R
import com.calmevex.chatlock.prefs.PreferenceStore

/**
 * Watches the messenger and system Settings. The chat opened after the floating button launched
 * the messenger is added as a locked entry; a locked chat is covered by PasswordPermission, and
 * this app's own page in Settings by SettingPermission.
 */
class MyAccessibilityService : AccessibilityService() {

    /**
     * The chat last let through; it is not prompted for again until another messenger screen shows.
     */
    private var passedChat = ""

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        val eventPackage = event.packageName?.toString() ?: return
        when (eventPackage) {
            MESSENGER -> onMessengerWindow(windowRoot(event))
            SETTINGS -> {
                val label = getString(R.string.app_name)
                // Cheap checks first: the window tree is only searched while Settings is not locked.
                if (HomeActivity.lockedPackage != SETTINGS &&
                        (event.text.any { it?.toString() == label } || find(windowRoot(event)) { it.text?.toString() == label } != null)) {
                    HomeActivity.lockedPackage = SETTINGS
                    start(SettingPermission::class.java)
                }
            }
            // The app's own pads change nothing.
            packageName -> {}
            else -> HomeActivity.lockedPackage = ""
        }
    }

    private fun onMessengerWindow(root: AccessibilityNodeInfo?) {
        val chat = find(root) { it.viewIdResourceName == CHAT_NAME_ID }?.text?.toString()
        if (chat == null) {
            passedChat = ""
            return
        }
        val names = PreferenceStore.getStringOrEmpty(applicationContext, "name")
        // Split as HomeActivity does, so that a name that is part of another name does not match.
        val entries = names.split("------").dropLastWhile { it.isEmpty() }
        if (HomeActivity.isWhatsAppOpened()) {
            if (entries.none { it.drop(1) == chat })
                PreferenceStore.putString(applicationContext, "name", names + "1" + chat + "------")
            HomeActivity.setWhatsAppOpened(false)
            passedChat = chat
        } else if (chat != passedChat && entries.contains("1" + chat)) {
            passedChat = chat
            start(PasswordPermission::class.java)
        }
    }

    /**
     * The root of the event's window: the topmost parent of its source.
     */
    private fun windowRoot(event: AccessibilityEvent) = generateSequence(event.source) { it.parent }.lastOrNull()

    /**
     * The first node of the tree, depth first, that matches.
     */
    private fun find(node: AccessibilityNodeInfo?, match: (AccessibilityNodeInfo) -> Boolean): AccessibilityNodeInfo? {
        if (node == null || match(node)) return node
        for (i in 0 until node.childCount) {
            find(node.getChild(i), match)?.let { return it }
        }
        return null
    }

    private fun start(screen: Class<out Activity>) {
        startActivity(Intent(applicationContext, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onInterrupt() {
    }

    companion object {
        private const val MESSENGER = "com.whatsapp"
        private const val SETTINGS = "com.android.settings"
        private const val CHAT_NAME_ID = "com.whatsapp:id/conversation_contact_name"
    }
}
