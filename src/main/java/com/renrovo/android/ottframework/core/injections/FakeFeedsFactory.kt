/*
 * Each invoke constructs a new FakeFeeds and reads nothing from the container it receives.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds

import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FakeFeedsFactory : (NoArgSimpleBindingKodein<*>) -> FakeFeeds {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = FakeFeeds()
}
