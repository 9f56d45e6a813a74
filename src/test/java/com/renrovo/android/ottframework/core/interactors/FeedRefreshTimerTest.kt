package com.renrovo.android.ottframework.core.interactors

import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.concurrent.TimeUnit

/** The feed timer's rules: one tick per start, never sooner than 5 s; a null interval stops it and restart keeps the last one. */
class FeedRefreshTimerTest {

    @Test
    fun ticksOnceAfterTheIntervalRaisedToFiveSeconds() {
        val clock = TestScheduler()
        val timer = FeedRefreshTimer(clock)
        val ticks = timer.observable.test()

        timer.start(2)
        clock.advanceTimeBy(4, TimeUnit.SECONDS)
        ticks.assertValueCount(0)
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        ticks.assertValueCount(1)
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        ticks.assertValueCount(1)

        // a feed without an interval stops the timer; a restart (the screen back) uses the last interval
        timer.start(30)
        timer.start(null)
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        ticks.assertValueCount(1)
        timer.restart()
        clock.advanceTimeBy(30, TimeUnit.SECONDS)
        assertEquals(2, ticks.valueCount())
    }
}
