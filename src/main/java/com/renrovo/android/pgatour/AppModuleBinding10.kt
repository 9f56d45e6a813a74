package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository

import com.renrovo.android.pgatour.core.buildPgaRepository

import h.b.a.fa
import h.b.a.b.p

internal object AppModuleBinding10 : (p<out Any>) -> PgaRepository {
    override fun invoke(scope: p<out Any>): PgaRepository {
        // Arguments are evaluated left to right; only the fourth passes the tag
        // "PgaStringResolver".
        return buildPgaRepository(
        scope.a().a(fa.a(AppModuleBinding10Instance1()), null),scope.a().a(fa.a(AppModuleBinding10Instance2()), null),scope.a().a(fa.a(AppModuleBinding10Instance3()), null),scope.a().a(fa.a(AppModuleBinding10Instance4()), "PgaStringResolver"))
    }
}
