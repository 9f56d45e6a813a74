package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor

import h.b.a.U

/**
 * Type argument must stay CategoryViewProcessor to match the variable it fills in
 * SectionViewProcessorProvider.
 */
class SectionCategoryViewProcessorType : U<CategoryViewProcessor>()
