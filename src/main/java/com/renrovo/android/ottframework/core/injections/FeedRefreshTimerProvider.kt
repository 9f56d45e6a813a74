package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.FeedRefreshTimer
import h.b.a.b.m

/**
 * Needs no dependencies. The receiver is ignored and every call returns a fresh timer.
 */
internal object FeedRefreshTimerProvider: (m<*>) -> FeedRefreshTimer {
    override fun invoke(receiver: m<*>) = FeedRefreshTimer()
}
