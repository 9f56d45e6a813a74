/*
 * Exercises UI helpers in Robolectric, driving the paused main looper with idle(ms): grid cell
 * sizing by makeCells, TvScrollView's scrolling flag, BackgroundImageAnimation's one-time zoom,
 * and TvCustomViewPager's scroll duration factor, read back through ViewPager's private scroller.
 */
package com.renrovo.android.ottframework.ui

import android.app.Activity
import android.graphics.Matrix
import android.os.Looper
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.Scroller
import com.renrovo.android.ottframework.ui.animation.AnimationParams
import com.renrovo.android.ottframework.ui.animation.BackgroundImageAnimation
import com.renrovo.android.ottframework.ui.feed.elements.ItemGridDisplay
import com.renrovo.android.ottframework.ui.tv.TvCustomViewPager
import com.renrovo.android.ottframework.ui.tv.TvScrollView
import com.renrovo.android.ottframework.ui.utils.makeCells
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UiComponentsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Moves the main looper's clock forward by ms and runs what falls due, which drives delayed
     * posts and animators.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun gridCellsShareTheWidthWithHalfMarginsBetweenNeighbours() {
        val grid = GridLayout(context)
        grid.layoutParams = ViewGroup.MarginLayoutParams(1080, ViewGroup.LayoutParams.WRAP_CONTENT)
        repeat(7) { grid.addView(FrameLayout(context), GridLayout.LayoutParams()) }

        // Three columns over 1080 px with 30 px spacing: each row's margins add up to 60, so each
        // cell is (1080 - 60) / 3 = 340 px wide and, square, 340 high; neighbours get half the
        // spacing, 15, and outer edges get 0.
        makeCells(grid, ItemGridDisplay(3, isSquare = true), 1080, 30)

        assertEquals(3, grid.columnCount)
        val first = grid.getChildAt(0).layoutParams as ViewGroup.MarginLayoutParams
        val middle = grid.getChildAt(4).layoutParams as ViewGroup.MarginLayoutParams
        val last = grid.getChildAt(6).layoutParams as ViewGroup.MarginLayoutParams
        // Child 0 is at the top left, so its left and top margins are 0.
        assertEquals(listOf(340, 340, 0, 15, 0, 15), listOf(first.width, first.height, first.leftMargin, first.rightMargin, first.topMargin, first.bottomMargin))
        assertEquals(listOf(15, 15, 15, 15), listOf(middle.leftMargin, middle.rightMargin, middle.topMargin, middle.bottomMargin))
        // Child 6 is alone in the third and last row: it starts a row and ends the grid, so its
        // left and bottom margins are 0 and its top margin is 15.
        assertEquals(listOf(0, 15, 0), listOf(last.leftMargin, last.topMargin, last.bottomMargin))
    }

    @Test
    fun tvScrollViewCountsAsScrollingUntilItSettles() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scrollView = TvScrollView(activity)
        scrollView.addView(View(activity).apply { minimumHeight = 5000 })
        activity.setContentView(scrollView, ViewGroup.LayoutParams(100, 500))
        idle(10)
        assertFalse(scrollView.isScrolling())

        // The flag goes on at once with scrollTo; 60 ms after the second scroll it is still on,
        // and it is off after 120 ms without a scroll.
        scrollView.scrollTo(0, 300)
        assertTrue(scrollView.isScrolling())
        idle(50)
        scrollView.scrollTo(0, 600)
        idle(60)
        assertTrue(scrollView.isScrolling())
        idle(60)
        assertFalse(scrollView.isScrolling())
    }

    @Test
    fun backgroundAnimationZoomsTheImageOnceAroundTheScreenCentre() {
        val image = ImageView(context)
        image.setImageDrawable(context.getDrawable(com.renrovo.ottframework.R.drawable.background_placeholder))
        image.layout(0, 0, 1080, 1920)
        val animation = BackgroundImageAnimation(AnimationParams(0, 1000), image, 1080, 1920)
        // The expected final matrix is the start matrix scaled by 1.15 about the centre of the
        // 1080 x 1920 screen, (540, 960).
        val expected = Matrix(image.imageMatrix).apply { postScale(1.15f, 1.15f, 540f, 960f) }

        animation.animate()
        idle(1100)
        assertEquals(ImageView.ScaleType.MATRIX, image.scaleType)
        assertEquals(expected, image.imageMatrix)

        // After a reset, a second animate leaves the matrix as identity, so one animation object
        // zooms only once.
        image.imageMatrix = Matrix()
        animation.animate()
        idle(1100)
        assertTrue(image.imageMatrix.isIdentity)
    }

    @Test
    fun tvPagerScrollsSlowerByItsDurationFactor() {
        val pager = TvCustomViewPager(context)
        pager.setScrollDurationFactor(6.0)
        // mScroller is private in ViewPager, so reflection is used to read it.
        val scroller = ViewPager::class.java.getDeclaredField("mScroller").apply { isAccessible = true }.get(pager) as Scroller

        // A 200 ms scroll reports 1200 ms: 200 times the factor of 6.
        scroller.startScroll(0, 0, 100, 0, 200)
        assertEquals(1200, scroller.duration)
    }
}
