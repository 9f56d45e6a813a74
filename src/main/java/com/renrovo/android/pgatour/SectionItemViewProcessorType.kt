package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor

import h.b.a.U

/**
 * Type argument must stay ItemViewProcessor to match the variable it fills in
 * SectionViewProcessorProvider.
 */
class SectionItemViewProcessorType : U<ItemViewProcessor>()
