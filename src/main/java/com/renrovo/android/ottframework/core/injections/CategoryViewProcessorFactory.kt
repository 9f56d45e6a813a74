/*
 * Builds a new CategoryViewProcessor for a Kodein no-argument binding and ignores the binding
 * context.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object CategoryViewProcessorFactory : (NoArgSimpleBindingKodein<*>) -> CategoryViewProcessor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): CategoryViewProcessor {
        // Each call returns a fresh instance, and nothing is cached in this object.
        return CategoryViewProcessor()
    }
}
