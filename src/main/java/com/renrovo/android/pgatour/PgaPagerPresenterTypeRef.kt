package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerPresenter
import h.b.a.U

/**
 * Concrete subclass keeps PgaPagerPresenter recorded as its generic supertype argument.
 */
class PgaPagerPresenterTypeRef: U<PgaPagerPresenter>()
