package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import h.b.a.U

/**
 * Keeps PagerMenuHelper in the superclass signature for runtime inspection.
 */
class PagerMenuHelperTypeReference() : U<PagerMenuHelper>()
