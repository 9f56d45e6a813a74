/*
 * Produces a new TimeLabelManager on each call of this no-argument binding factory and reads
 * nothing from the binding context.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object TimeLabelManagerFactory : (NoArgSimpleBindingKodein<*>) -> TimeLabelManager {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): TimeLabelManager = TimeLabelManager()
}
