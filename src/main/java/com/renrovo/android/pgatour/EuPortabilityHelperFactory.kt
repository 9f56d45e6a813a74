package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.holders.EuPortabilityHelper

import h.b.a.U
import h.b.a.fa
import h.b.a.b.m

object EuPortabilityHelperFactory : (m<*>) -> EuPortabilityHelper {
    /**
     * Takes m<*> rather than p<*> and looks up PgaRepository with null.
     */
    override fun invoke(it: m<*>) = EuPortabilityHelper(it.a().a(fa.a(object : U<PgaRepository>() {}), null))
}
