/*
 * Builds a PgaAppStorage from the untagged Context and SecuredStorage bindings.
 */
package com.renrovo.android.pgatour

import android.content.Context

import com.renrovo.android.ottframework.core.settings.SecuredStorage
import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

object PgaAppStorageFactory : (NoArgSimpleBindingKodein<*>) -> PgaAppStorage {
    /**
     * Arguments are resolved in constructor order, Context then SecuredStorage; either lookup
     * fails if its untagged binding is missing.
     */
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = PgaAppStorage(
            it.dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            it.dkodein.Instance(TT(object : TypeReference<SecuredStorage>() {}), null)
    )
}
