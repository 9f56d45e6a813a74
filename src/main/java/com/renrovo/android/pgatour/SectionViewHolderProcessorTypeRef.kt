package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import h.b.a.U

/**
 * Subclass records SectionViewHolderProcessor in its generic supertype, readable at runtime.
 */
class SectionViewHolderProcessorTypeRef: U<SectionViewHolderProcessor>()
