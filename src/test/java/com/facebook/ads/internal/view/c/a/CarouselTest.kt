/*
 * Runs the carousel under Robolectric and checks how its scroll listener starts item media, dims
 * items and reports positions. Each test builds a fresh activity, carousel, listener and adapter
 * through carousel(), then idles the main looper so the first layout runs. After that it scrolls
 * and reads item state back through item(). JUnit makes a new instance per test, so reported
 * starts empty each time. Item views record play state only through f() and g(), and the
 * assertions read it through e().
 */
package com.facebook.ads.internal.view.c.a

import android.app.Activity
import android.os.Looper
import com.facebook.ads.internal.o.a.q
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.facebook.ads.internal.view.component.a.a.b as ItemView

/**
 * The carousel is 320px wide at mdpi and each item 300px, so the second item shows its first 20px.
 * Its first layout already counts as a scroll: item 0, fully visible, starts and is reported.
 */
@RunWith(RobolectricTestRunner::class)
class CarouselTest {

    private val reported = ArrayList<Int>()
    /**
     * Only the first model has its flag set.
     */
    private val models = listOf(b(true), b(false), b(false))

    private fun carousel(mode: Int): Pair<c, a_2> {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val carousel = c(activity)
        val listener = a_2(carousel, mode, models, com.facebook.ads.internal.p.a_2())
        // Every position the listener reports through this callback lands in reported.
        listener.a(d.a_2 { reported.add(it) })
        carousel.adapter = d(models, com.facebook.ads.internal.l.c(), com.facebook.ads.internal.e.a_2(), com.facebook.ads.internal.p.a_2(), q(),
                com.facebook.ads.internal.view.a_2.a_3(), com.facebook.ads.internal.b.a.d(), "placement", 3, 0, 0, 0, listener)
        activity.setContentView(carousel)
        // Runs the first layout, and whatever it posts, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return carousel to listener
    }

    private fun c.item(position: Int) = layoutManager!!.findViewByPosition(position) as ItemView

    private fun c.flingAndSettle(dx: Int) {
        smoothScrollBy(dx, 0)
        // Two seconds of looper time let the smooth scroll finish and the carousel settle to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun adapterMakesOneBoundItemViewPerDataModel() {
        val (carousel, _) = carousel(0)
        assertEquals(3, carousel.adapter!!.itemCount)
        // 300px items in a 320px carousel lay out only positions 0 and 1, so position 2 has no
        // view yet.
        assertEquals(2, carousel.childCount)
        // The view holder's binding sets this tag key to its adapter position.
        assertEquals(0, carousel.item(0).getTag(-1593835536))
        assertEquals(1, carousel.item(1).getTag(-1593835536))
    }

    @Test
    fun settlingStartsTheFirstEligibleItemOnly() {
        val (carousel, _) = carousel(0)
        carousel.flingAndSettle(10)
        assertTrue(carousel.item(0).e())
        assertFalse(carousel.item(1).e())

        carousel.item(0).g()
        carousel.flingAndSettle(10)
        assertTrue(carousel.item(0).e())
        assertFalse(carousel.item(1).e())
        // After two 10px flings, 40px of item 1 shows, yet mode 0 leaves it opaque and reports
        // nothing.
        assertEquals(1f, carousel.item(1).alpha)
        assertTrue(reported.isEmpty())
    }

    @Test
    fun modeOneDimsMostlyHiddenItemsAndReportsThePosition() {
        val (carousel, listener) = carousel(1)
        carousel.scrollBy(10, 0)

        assertEquals(1f, carousel.item(0).alpha)
        // After 10px, item 1 shows 30 of its 300px, and mode 1 dims it to half.
        assertEquals(0.5f, carousel.item(1).alpha)
        // Position 0 comes from the first layout and 1 from the scroll.
        assertEquals(listOf(0, 1), reported)
        assertEquals(1f, listener.a().a())
    }

    @Test
    fun completedItemHandsOnToTheNextVisibleOne() {
        val (carousel, listener) = carousel(0)
        // After 60px, 80px of item 1 shows, yet item 1 does not start until item 0 completes.
        carousel.scrollBy(60, 0)
        assertTrue(carousel.item(0).e())
        carousel.item(0).g()

        // Hands position 0 to the callback from b(), as a finished item would.
        listener.b().a(0)

        assertTrue(carousel.item(1).e())
    }
}
