package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory

import h.b.a.fa
import h.b.a.b.p

/**
 * Singleton object usable as a (p<*>) -> DivaConfigurationFactory function value.
 */
internal object DivaConfigurationFactoryProvider : (p<*>) -> DivaConfigurationFactory {
    override fun invoke(receiver: p<*>): DivaConfigurationFactory {
        with(receiver) {
            val stringResolver = a().a(fa.a(DivaResolverTypeReference()), null)
            val context = a().a(fa.a(DivaContextTypeReference()), null)
            // Arguments are positional, so this order must match the DivaConfigurationFactory
            // constructor: resolver, then context.
            return DivaConfigurationFactory(stringResolver, context)
        }
    }
}
