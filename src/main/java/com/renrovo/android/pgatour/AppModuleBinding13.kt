package com.renrovo.android.pgatour

import h.b.a.fa
import h.b.a.b.p

/**
 * The only constructor argument comes through the Context type in AppModuleBinding13Instance1.
 */
internal object AppModuleBinding13 : (p<out Any>) -> PgaTypefaceResolver {
    override fun invoke(scope: p<out Any>): PgaTypefaceResolver {
        return PgaTypefaceResolver(
        scope.a().a(fa.a(AppModuleBinding13Instance1()), null))
    }
}
