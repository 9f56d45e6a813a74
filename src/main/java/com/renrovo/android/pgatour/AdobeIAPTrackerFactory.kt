/*
 * Builds an AdobeIAPTracker for a Kodein binding, handing it the whole container instead of
 * resolved instances.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object AdobeIAPTrackerFactory : (NoArgSimpleBindingKodein<*>) -> AdobeIAPTracker {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = AdobeIAPTracker(it.kodein)
}
