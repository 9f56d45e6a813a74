package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import h.b.a.U

/**
 * Takes PgaAppStorage as its type argument, not the base AppStorage.
 */
class PgaAppStorageTypeReference : U<PgaAppStorage>()
