/*
 * Builds a DivaConfigurationFactory from a StringResolver and an Android Context, both resolved
 * untagged from the Kodein container on each call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Singleton object usable as a (NoArgSimpleBindingKodein<*>) -> DivaConfigurationFactory function value.
 */
internal object DivaConfigurationFactoryProvider : (NoArgSimpleBindingKodein<*>) -> DivaConfigurationFactory {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): DivaConfigurationFactory {
        with(receiver) {
            // DivaResolverTypeReference yields a StringResolver token, so this reaches the same
            // untagged binding as AuthResolverTypeReference.
            val stringResolver = dkodein.Instance(TT(DivaResolverTypeReference()), null)
            val context = dkodein.Instance(TT(DivaContextTypeReference()), null)
            return DivaConfigurationFactory(stringResolver, context)
        }
    }
}
