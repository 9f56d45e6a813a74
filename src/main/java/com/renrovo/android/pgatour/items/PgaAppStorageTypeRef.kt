package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import org.kodein.di.TypeReference

/**
 * Carries PgaAppStorage as the type argument for the TT lookup.
 */
internal class PgaAppStorageTypeRef : TypeReference<PgaAppStorage>()
