package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.IntentHelper
import h.b.a.b.p

/**
 * The receiver is unused. Each call returns a new IntentHelper that has no dependencies.
 */
internal object IntentHelperProvider: (p<*>) -> IntentHelper {
    override fun invoke(receiver: p<*>) = IntentHelper()
}
