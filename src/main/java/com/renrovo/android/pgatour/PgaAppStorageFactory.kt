package com.renrovo.android.pgatour

import android.content.Context

import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

object PgaAppStorageFactory : (p<*>) -> PgaAppStorage {
    /**
     * Context comes before SecuredStorage to match the constructor's positional order, and both
     * lookups pass null.
     */
    override fun invoke(it: p<*>) = PgaAppStorage(
            it.a().a(fa.a(object : U<Context>() {}), null),
            it.a().a(fa.a(object : U<SecuredStorage>() {}), null)
    )
}
