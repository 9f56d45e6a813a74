package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Yields the environment string from AppStorage; both lookups happen on every invocation.
 */
internal object ConfigNameFactory : (NoArgSimpleBindingKodein<*>) -> String {
    // The fallback environment is the string bound under the "defaultEnvironment" tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = receiver
            .dkodein
            .Instance(TT(ConfigNameAppStorageToken()), null)
            .getEnvironment(receiver.dkodein.Instance(TT(ConfigNameStringToken()), "defaultEnvironment"))
}
