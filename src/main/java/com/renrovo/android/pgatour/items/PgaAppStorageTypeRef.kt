package com.renrovo.android.pgatour.items

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import h.b.a.U

/**
 * Carries PgaAppStorage as the type argument for the fa.a lookup.
 */
internal class PgaAppStorageTypeRef : U<PgaAppStorage>()
