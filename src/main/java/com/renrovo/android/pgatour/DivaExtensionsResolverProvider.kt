/*
 * Kodein provider that builds a DivaExtensionsResolver and hands it the whole container
 * (receiver.kodein) rather than any resolved instances.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object DivaExtensionsResolverProvider : (NoArgSimpleBindingKodein<*>) -> DivaExtensionsResolver {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): DivaExtensionsResolver
            = DivaExtensionsResolver(kodein = receiver.kodein)
}
