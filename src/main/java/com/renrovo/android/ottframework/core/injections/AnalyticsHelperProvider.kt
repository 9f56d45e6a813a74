/*
 * Builds an AnalyticsHelper for a Kodein binding, passing it the untagged AnalyticsProcessor taken
 * from the container.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AnalyticsHelperProvider : (NoArgSimpleBindingKodein<*>) -> AnalyticsHelper {
    /**
     * The anonymous TypeReference subclass keeps the full type at runtime, so TT can form the
     * lookup key.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = AnalyticsHelper(
        receiver.dkodein.Instance(TT(object : TypeReference<AnalyticsProcessor>() {}), null)
    )
}
