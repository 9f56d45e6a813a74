package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemDispatcher
import h.b.a.U

/**
 * Concrete subclass keeps PgaItemDispatcher recorded as its generic supertype argument.
 */
class PgaItemDispatcherTypeRef: U<PgaItemDispatcher>()
