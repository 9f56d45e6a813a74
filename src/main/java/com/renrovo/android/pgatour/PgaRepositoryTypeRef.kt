package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository
import h.b.a.U

/**
 * Concrete subclass keeps PgaRepository recorded as its generic supertype argument.
 */
class PgaRepositoryTypeRef: U<PgaRepository>()
