package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import h.b.a.b.p

/**
 * Ignores the receiver; every call returns a fresh ErrorHelper.
 */
internal object ErrorHelperProvider : (p<*>) -> ErrorHelper {
    override fun invoke(receiver: p<*>) = ErrorHelper()
}
