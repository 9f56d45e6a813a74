package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.FormatterProcessor
import h.b.a.b.p

/**
 * Ignores the receiver; each call creates a new FormatterProcessor.
 */
internal object FormatterProcessorProvider : (p<*>) -> FormatterProcessor {
    override fun invoke(receiver: p<*>) = FormatterProcessor()
}
