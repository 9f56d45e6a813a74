package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import h.b.a.U

/**
 * A named subclass, so a PgaAppStorage token is made with PgaAppStorageTypeRef() instead of an
 * inline object.
 */
class PgaAppStorageTypeRef : U<PgaAppStorage>()
