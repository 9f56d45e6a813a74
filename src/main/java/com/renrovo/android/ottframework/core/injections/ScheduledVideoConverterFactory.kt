/*
 * Creates a ScheduledVideoConverter on each invoke.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.ScheduledVideoConverter

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ScheduledVideoConverterFactory : (NoArgSimpleBindingKodein<*>) -> ScheduledVideoConverter {
    /**
     * The converter's only dependency is a Translator, resolved from the container without a tag,
     * as the null second argument shows.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = ScheduledVideoConverter(
            receiver.dkodein.Instance(TT(ScheduledVideoConverterTranslatorToken()), null))
}
