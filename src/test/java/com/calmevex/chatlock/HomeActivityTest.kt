/*
 * Robolectric tests of the home screen. Each test stores a "name" string of entries ended by
 * "------", where the first character of each entry is a lock digit (1 locked, 0 unlocked) and the
 * rest is the chat name. It then builds HomeActivity and checks the rows, toasts, the rewritten
 * string, drawer behaviour and the intents started. The home() helper switches the accessibility
 * service on first, because pausing and the interstitial request depend on it. Tests that need the
 * service off build the activity directly instead. Started intents are read with
 * nextStartedActivity, which consumes each one, so every read sees only starts not yet checked.
 */
package com.calmevex.chatlock

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.calmevex.chatlock.Activity.ChangePasswordActivity
import com.calmevex.chatlock.Activity.HomeActivity
import com.calmevex.chatlock.Activity.LockListAdapter
import com.calmevex.chatlock.Activity.ShowViewTransparent
import com.calmevex.chatlock.Activity.SwipeCallback
import com.calmevex.chatlock.prefs.PreferenceStore
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Switches the service on before the activity is created so that it is seen as on from the
     * first lifecycle step, stores the entries string, then drains the main looper so that posted
     * work has run before any assertion.
     */
    private fun home(names: String): HomeActivity {
        enableAccessibilityService()
        PreferenceStore.putString(app, "name", names)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        return home
    }

    /** Runs the drawer's slide frame by frame; it advances while drawing, which Robolectric skips here. */
    private fun DrawerLayout.settle() = repeat(60) {
        // Sixty frames of 16 ms give the slide about 960 ms of clock. computeScroll advances the
        // drawer's scroller before each step of the looper clock.
        computeScroll()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    }

    private fun HomeActivity.openDrawer(): DrawerLayout {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened with animation off; the settle that follows still drives any remaining frames
        // before the open state is asserted.
        drawer.openDrawer(GravityCompat.START, false)
        drawer.settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        return drawer
    }

    /**
     * The cast fails on a null holder, so this helper only works for rows that the RecyclerView
     * has bound after layout.
     */
    private fun HomeActivity.row(position: Int) =
            findViewById<RecyclerView>(R.id.list).findViewHolderForAdapterPosition(position) as LockListAdapter.LockItemViewHolder

    /**
     * Compares icons by the resource id their drawable was created from, not by pixels.
     */
    private fun ImageView.iconId() = shadowOf(drawable).createdFromResId

    /**
     * The empty state needs all three conditions: both placeholder views visible and the list
     * gone.
     */
    private fun HomeActivity.showsEmptyState() = findViewById<View>(R.id.nochat).visibility == View.VISIBLE &&
            findViewById<View>(R.id.nochat1).visibility == View.VISIBLE && findViewById<View>(R.id.list).visibility == View.GONE

    @Test
    fun listsOneRowPerStoredEntryWithBanner() {
        // Two entries give two rows: "1Alice" is locked and shows the closed lock, while "0Bob" is
        // unlocked and shows the open one.
        val home = home("1Alice------0Bob------")

        assertEquals(2, home.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        assertEquals("Alice", home.row(0).nameView.text.toString())
        // The thumbnail shows the first letter of the name, and its colour comes from the
        // R.array.colors resource.
        assertEquals("A", home.row(0).thumbnail.letter)
        assertTrue(app.resources.getIntArray(R.array.colors).contains(home.row(0).thumbnail.shapeColor))
        assertEquals(R.drawable.ic_lock, home.row(0).lockIcon.iconId())
        assertEquals("Bob", home.row(1).nameView.text.toString())
        assertEquals(R.drawable.ic_lock_open, home.row(1).lockIcon.iconId())
        assertFalse(home.showsEmptyState())
        // A positive height shows that the list was really laid out and not merely filled.
        assertTrue(home.findViewById<View>(R.id.list).height > 0)
        val ads = home.findViewById<RelativeLayout>(R.id.adlayout)
        assertEquals(1, ads.childCount)
        assertTrue(ads.getChildAt(0) is AdView)
    }

    @Test
    fun noStoredEntriesShowsTheEmptyState() {
        assertTrue(home("").showsEmptyState())
    }

    @Test
    fun lockIconFlipsTheEntryAndItsIcon() {
        // "10Bob------" ends with the text "0Bob------". Flipping row 1 must change only the exact
        // second entry, giving "1Alice------1Bob------10Bob------" and leaving the third entry as
        // it was.
        val home = home("1Alice------0Bob------10Bob------")

        home.row(1).lockIcon.performClick()
        idle()
        assertEquals("1Alice------1Bob------10Bob------", PreferenceStore.getStringOrEmpty(app, "name"))
        assertEquals("Locked Successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_lock, home.row(1).lockIcon.iconId())

        // The same click on a locked row turns its digit 1 into 0 and shows the unlock toast.
        home.row(0).lockIcon.performClick()
        idle()
        assertEquals("0Alice------1Bob------10Bob------", PreferenceStore.getStringOrEmpty(app, "name"))
        assertEquals("Unlocked Successfully", ShadowToast.getTextOfLatestToast())
        assertEquals(R.drawable.ic_lock_open, home.row(0).lockIcon.iconId())
    }

    @Test
    fun swipingLeftRemovesWholeEntriesUntilTheEmptyStateShows() {
        // "1X0Bob" and "0Y1Ann" end in the text of other entries and stay until they are swiped.
        val home = home("0Bob------1Ann------1X0Bob------0Y1Ann------")
        // The callback is built directly and onSwiped is called with no real gesture; it rewrites
        // the stored string and the list by itself.
        val swipe = SwipeCallback(0, ItemTouchHelper.LEFT, home)

        // Swiping "Ann" removes only the whole entry "1Ann------". "0Y1Ann------" also ends with
        // that text and is kept, leaving three rows.
        swipe.onSwiped(home.row(1), ItemTouchHelper.LEFT)
        idle()
        assertEquals("0Bob------1X0Bob------0Y1Ann------", PreferenceStore.getStringOrEmpty(app, "name"))
        assertEquals(3, home.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        // Each swipe of the first row removes the first remaining entry: four entries go down to
        // three, two, one, and then to the empty string, at which point the placeholder shows.
        for (left in listOf("1X0Bob------0Y1Ann------", "0Y1Ann------", "")) {
            swipe.onSwiped(home.row(0), ItemTouchHelper.LEFT)
            idle()
            assertEquals(left, PreferenceStore.getStringOrEmpty(app, "name"))
        }
        assertTrue(home.showsEmptyState())
    }

    @Test
    fun serviceOffAsksForThePermissionThenOpensSettingsAndTheOverlay() {
        // The service is never switched on here, so creating the activity shows the permission
        // dialog. The dialog cannot be cancelled, so the user has to answer it.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertFalse(shadowOf(dialog).isCancelable)

        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The positive button first opens the system accessibility settings. Within 700 ms of
        // looper clock, the transparent overlay is started as well.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).nextStartedActivity.action)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        assertEquals(ShowViewTransparent::class.java.name, home.nextStarted())
    }

    @Test
    fun transparentOverlayClosesOnTapAndMovesBackOnHome() {
        val overlay = Robolectric.buildActivity(ShowViewTransparent::class.java).setup().get()
        // The overlay consumes HOME by returning true and moves its task to the back without
        // finishing. Only a tap on its layout finishes it.
        assertTrue(overlay.onKeyDown(KeyEvent.KEYCODE_HOME, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)))
        assertTrue(shadowOf(overlay).isTaskMovedToBack)
        assertFalse(overlay.isFinishing)
        overlay.findViewById<View>(R.id.layout).performClick()
        assertTrue(overlay.isFinishing)
    }

    @Test
    fun drawerItemsOpenTheirScreensAndIntents() {
        val home = home("")
        val menu = home.findViewById<NavigationView>(R.id.nav_view).menu
        val drawer = home.openDrawer()
        // Choosing Home in the drawer only closes the drawer; the other items each start exactly
        // one intent, checked in the order they are chosen.
        menu.performIdentifierAction(R.id.nav_home, 0)
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))

        menu.performIdentifierAction(R.id.nav_changepass, 0)
        assertEquals(ChangePasswordActivity::class.java.name, home.nextStarted())
        menu.performIdentifierAction(R.id.shareapp, 0)
        val share = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text must carry the store listing for this package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("id=com.calmevex.chatlock"))
        // Rate, privacy policy and more apps each start a VIEW intent whose data is an https
        // address.
        for (item in intArrayOf(R.id.rateapp, R.id.privacypolicy, R.id.ic_moreapp)) {
            menu.performIdentifierAction(item, 0)
            val web = shadowOf(home).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, web.action)
            assertTrue(web.dataString!!.startsWith("https://"))
        }
    }

    @Test
    fun backClosesAnOpenDrawerElseFinishes() {
        val home = home("")
        val drawer = home.openDrawer()
        // The first back press closes the open drawer and keeps the activity. The second one, with
        // the drawer closed, finishes it.
        home.onBackPressed()
        drawer.settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(home.isFinishing)

        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun pausingFinishesOnlyWithTheServiceOn() {
        enableAccessibilityService()
        assertTrue(Robolectric.buildActivity(HomeActivity::class.java).setup().pause().get().isFinishing)
        // Emptying the list of enabled services is enough to count the service as off, even though
        // the accessibility master switch is still 1.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "")
        assertFalse(Robolectric.buildActivity(HomeActivity::class.java).setup().pause().get().isFinishing)
    }

    @Test
    fun interstitialIsRequestedOnlyWithTheServiceOn() {
        // With the service off, nothing is logged under "Constraints", so no interstitial was
        // requested.
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        assertNull(ShadowLog.getLogsForTag("Constraints").firstOrNull())

        home("")
        // With the service on, the request shows up as exactly one failure line under that tag.
        assertEquals("Fail load: ", ShadowLog.getLogsForTag("Constraints").single().msg)
    }
}
