package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import h.b.a.U

/**
 * Records CategoryViewProcessor as the type argument through a named subclass.
 */
class CategoryViewProcessorTypeReference() : U<CategoryViewProcessor>()
