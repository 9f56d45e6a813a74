package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import h.b.a.U

/**
 * Concrete subclass keeps ItemViewProcessor recorded as its generic supertype argument.
 */
class ItemViewProcessorTypeRef: U<ItemViewProcessor>()
