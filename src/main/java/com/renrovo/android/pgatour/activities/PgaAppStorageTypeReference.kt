/*
 * Keeps PgaAppStorage as a reified type argument, so Kodein can resolve it through TT.
 */
package com.renrovo.android.pgatour.activities

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import org.kodein.di.TypeReference

class PgaAppStorageTypeReference : TypeReference<PgaAppStorage>()
