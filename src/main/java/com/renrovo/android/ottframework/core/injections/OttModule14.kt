package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object OttModule14 : (NoArgSimpleBindingKodein<*>) -> FakeFeeds {
    /**
     * Needs no dependencies; each invocation constructs a fresh FakeFeeds instance.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = FakeFeeds()
}
