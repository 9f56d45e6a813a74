/*
 * Reusable type token that captures PgaAppStorage for Kodein lookups by type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import org.kodein.di.TypeReference

class PgaAppStorageTypeReference : TypeReference<PgaAppStorage>()
