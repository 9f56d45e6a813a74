package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper
import h.b.a.b.p

/**
 * The receiver is unused. Each call returns a new PagerMenuHelper that has no dependencies.
 */
internal object PagerMenuHelperProvider : (p<*>) -> PagerMenuHelper {
    override fun invoke(receiver: p<*>): PagerMenuHelper = PagerMenuHelper()
}
