package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Yields the environment string from AppStorage; both lookups happen on every invocation.
 */
internal object OttModule2 : (NoArgSimpleBindingKodein<*>) -> String {
    // The fallback environment is the string bound under the "defaultEnvironment" tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = receiver
            .dkodein
            .Instance(TT(OttModule2Instance1()), null)
            .getEnvironment(receiver.dkodein.Instance(TT(OttModule2Instance2()), "defaultEnvironment"))
}
