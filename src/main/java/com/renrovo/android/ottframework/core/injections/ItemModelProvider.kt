package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.ItemModel
import h.b.a.b.p

/**
 * Ignores the receiver; every call returns a fresh ItemModel.
 */
internal object ItemModelProvider : (p<*>) -> ItemModel {
    override fun invoke(receiver: p<*>) = ItemModel()
}
