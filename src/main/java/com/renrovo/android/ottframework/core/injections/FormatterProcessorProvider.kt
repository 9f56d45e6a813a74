/*
 * Supplies a FormatterProcessor to a Kodein binding; the receiver is ignored, and each call to
 * invoke constructs a new processor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.foundation.strings.FormatterProcessor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FormatterProcessorProvider : (NoArgSimpleBindingKodein<*>) -> FormatterProcessor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = FormatterProcessor()
}
