package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import h.b.a.b.p

internal object ItemViewProcessorFactory : (p<Any>) -> ItemViewProcessor {
    override fun invoke(p1: p<Any>): ItemViewProcessor {
        // Passes the container itself instead of resolving dependencies here.
        return ItemViewProcessor(p1.kodein)
    }
}
