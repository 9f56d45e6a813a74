package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.pgatour.core.interactors.PgaConfigInteractor

import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

import java.util.Locale

object PgaConfigInteractorFactory : (p<*>) -> PgaConfigInteractor {
    /**
     * Arguments are positional: the "configName" String, then the "locale" Locale, then AppStorage
     * with null.
     */
    override fun invoke(receiver: p<*>) = PgaConfigInteractor(
            receiver.a().a(fa.a(object : U<String>() {}), "configName"),
            receiver.a().a(fa.a(object : U<Locale>() {}), "locale"),
            receiver.a().a(fa.a(object : U<AppStorage>() {}), null)
    )
}
