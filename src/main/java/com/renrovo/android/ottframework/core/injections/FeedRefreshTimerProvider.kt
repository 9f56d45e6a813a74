/*
 * Returns a new FeedRefreshTimer per call; it takes a NoArgBindingKodein receiver rather than the
 * simple variant most providers here use, and never reads it.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.FeedRefreshTimer
import org.kodein.di.bindings.NoArgBindingKodein

internal object FeedRefreshTimerProvider: (NoArgBindingKodein<*>) -> FeedRefreshTimer {
    override fun invoke(receiver: NoArgBindingKodein<*>) = FeedRefreshTimer()
}
