package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds

import h.b.a.b.p

internal object OttModule14 : (p<*>) -> FakeFeeds {
    /**
     * Needs no dependencies; each invocation constructs a fresh FakeFeeds instance.
     */
    override fun invoke(receiver: p<*>) = FakeFeeds()
}
