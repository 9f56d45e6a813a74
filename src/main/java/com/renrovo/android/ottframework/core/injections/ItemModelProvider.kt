/*
 * Supplies an ItemModel to a Kodein binding; invoke ignores the receiver and constructs a new
 * model on each call.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.ItemModel
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object ItemModelProvider : (NoArgSimpleBindingKodein<*>) -> ItemModel {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = ItemModel()
}
