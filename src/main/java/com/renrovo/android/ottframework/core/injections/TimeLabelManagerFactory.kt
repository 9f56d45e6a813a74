package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import h.b.a.b.p

internal object TimeLabelManagerFactory : (p<Any>) -> TimeLabelManager {
    /**
     * Ignores the container; each call returns a new TimeLabelManager.
     */
    override fun invoke(p1: p<Any>): TimeLabelManager = TimeLabelManager()
}
