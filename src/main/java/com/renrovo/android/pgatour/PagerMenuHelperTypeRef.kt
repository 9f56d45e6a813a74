package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import h.b.a.U

/**
 * Concrete subclass keeps PagerMenuHelper recorded as its generic supertype argument.
 */
class PagerMenuHelperTypeRef: U<PagerMenuHelper>()
