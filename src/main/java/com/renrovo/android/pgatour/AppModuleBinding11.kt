package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor

import h.b.a.fa
import h.b.a.b.p

internal object AppModuleBinding11 : (p<out Any>) -> PgaUserAccountInteractor {
    override fun invoke(scope: p<out Any>): PgaUserAccountInteractor {
        // Keep the PgaRepository, AppConfig, Translator order aligned with the constructor
        // parameters.
        return PgaUserAccountInteractor(
        scope.a().a(fa.a(AppModuleBinding11Instance1()), null),scope.a().a(fa.a(AppModuleBinding11Instance2()), null),scope.a().a(fa.a(AppModuleBinding11Instance3()), null))
    }
}
