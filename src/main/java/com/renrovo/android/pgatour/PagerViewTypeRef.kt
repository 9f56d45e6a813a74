package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PagerView
import h.b.a.U

/**
 * Concrete subclass keeps PagerView recorded as its generic supertype argument.
 */
class PagerViewTypeRef: U<PagerView>()
