package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import h.b.a.U

/**
 * Keeps SectionViewHolderProcessor in the superclass signature for runtime reflection.
 */
class SectionViewHolderProcessorTypeReference() : U<SectionViewHolderProcessor>()
