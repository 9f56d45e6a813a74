package com.renrovo.android.pgatour

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * The only constructor argument comes through the Context type in PgaTypefaceResolverContextType.
 */
internal object PgaTypefaceResolverFactory : (NoArgSimpleBindingKodein<out Any>) -> PgaTypefaceResolver {
    override fun invoke(scope: NoArgSimpleBindingKodein<out Any>): PgaTypefaceResolver {
        return PgaTypefaceResolver(
        scope.dkodein.Instance(TT(PgaTypefaceResolverContextType()), null))
    }
}
