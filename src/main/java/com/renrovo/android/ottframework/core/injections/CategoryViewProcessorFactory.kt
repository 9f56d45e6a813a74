package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import h.b.a.b.p

internal object CategoryViewProcessorFactory : (p<Any>) -> CategoryViewProcessor {
    override fun invoke(p1: p<Any>): CategoryViewProcessor {
        // Takes nothing from the container and returns a new instance per call.
        return CategoryViewProcessor()
    }
}
