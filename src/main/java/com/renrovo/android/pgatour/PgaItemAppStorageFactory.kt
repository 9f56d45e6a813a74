package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage

import h.b.a.b.p

object PgaItemAppStorageFactory : (p<*>) -> PgaItemAppStorage {
    /**
     * Ignores the receiver, and each call creates a new PgaItemAppStorage.
     */
    override fun invoke(it: p<*>) = PgaItemAppStorage()
}
