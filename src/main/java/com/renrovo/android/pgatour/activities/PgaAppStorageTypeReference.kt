package com.renrovo.android.pgatour.activities

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import h.b.a.U

/**
 * Fixes the type argument to PgaAppStorage for resolving AnalyticsActivity.appStorage.
 */
class PgaAppStorageTypeReference : U<PgaAppStorage>()
