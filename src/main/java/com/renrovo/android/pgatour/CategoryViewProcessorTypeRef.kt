package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import h.b.a.U

/**
 * Concrete subclass keeps CategoryViewProcessor recorded as its generic supertype argument.
 */
class CategoryViewProcessorTypeRef: U<CategoryViewProcessor>()
