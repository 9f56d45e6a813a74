/*
 * Builds a PgaItemAppStorage with no dependencies; each call constructs a new instance.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein

object PgaItemAppStorageFactory : (NoArgSimpleBindingKodein<*>) -> PgaItemAppStorage {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = PgaItemAppStorage()
}
