package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import h.b.a.U

/**
 * Keeps ItemViewProcessor as the generic superclass argument, surviving erasure at runtime.
 */
class ItemViewProcessorTypeReference() : U<ItemViewProcessor>()
