/*
 * Creates an ItemViewProcessor and passes it the binding's Kodein container itself rather than any
 * resolved dependency.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ItemViewProcessorFactory : (NoArgSimpleBindingKodein<*>) -> ItemViewProcessor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): ItemViewProcessor {
        return ItemViewProcessor(p1.kodein)
    }
}
