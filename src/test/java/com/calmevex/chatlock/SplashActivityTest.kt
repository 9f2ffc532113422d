/*
 * Robolectric tests of the splash screen. After a delay it starts SavePasswordActivity when no PIN
 * is stored, and FirstPermission when "currentpass" holds one. Advancing the main looper clock by
 * 2500 ms is enough for the delay, and 3000 ms gives room past it. Back cancels the start. A stop
 * while the start is pending holds it back until the screen returns, and recreating the screen
 * still yields only one start.
 */
package com.calmevex.chatlock

import android.os.Looper
import com.calmevex.chatlock.Activity.FirstPermission
import com.calmevex.chatlock.Activity.SavePasswordActivity
import com.calmevex.chatlock.Activity.SplashActivity
import com.calmevex.chatlock.prefs.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * Returns the class of the screen the splash started, or null if it started none.
     */
    private fun splashLeadsTo(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun freshInstallLeadsToSavePassword() {
        assertEquals(SavePasswordActivity::class.java.name, splashLeadsTo())
    }

    @Test
    fun storedPasswordLeadsToFirstPermission() {
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "currentpass", "1234")
        assertEquals(FirstPermission::class.java.name, splashLeadsTo())
    }

    @Test
    fun backDuringSplashStartsNothing() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        controller.get().onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }

    @Test
    fun leavingOrRotatingDuringSplashStartsTheNextScreenOnceOnReturn() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // While the splash is stopped, 3000 ms pass with nothing started.
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertNull(shadowOf(controller.get()).nextStartedActivity)

        // After returning and being recreated, the splash starts the next screen once. A second
        // read finds no further start.
        controller.restart().start().resume().recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertEquals(SavePasswordActivity::class.java.name, controller.get().nextStarted())
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
