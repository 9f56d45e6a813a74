package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import h.b.a.U

/**
 * Type argument must stay PgaAppStorage to match its use in LoginInterceptorProvider.
 */
class PgaAppStorageType : U<PgaAppStorage>()
