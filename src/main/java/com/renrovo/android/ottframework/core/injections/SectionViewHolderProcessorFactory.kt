/*
 * Wires a SectionViewHolderProcessor from four dependencies resolved by type in the binding's
 * direct Kodein view: the item and category view processors, a StateModel and an
 * AppDisplayTypeHelper.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object SectionViewHolderProcessorFactory : (NoArgSimpleBindingKodein<*>) -> SectionViewHolderProcessor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): SectionViewHolderProcessor {
        // The explicit variable types guard each lookup, because a TypeReference that no longer
        // matches its declared type fails to compile.
        val itemViewProcessor: ItemViewProcessor = p1.dkodein.Instance(TT(object : TypeReference<ItemViewProcessor>() {}), null)
        val categoryViewProcessor: CategoryViewProcessor = p1.dkodein.Instance(TT(object : TypeReference<CategoryViewProcessor>() {}), null)
        // No tag is passed, so each lookup matches only the untagged binding for its type.
        val stateModel: StateModel = p1.dkodein.Instance(TT(object : TypeReference<StateModel>() {}), null)
        val helper: AppDisplayTypeHelper = p1.dkodein.Instance(TT(object : TypeReference<AppDisplayTypeHelper>() {}), null)

        // The constructor takes the item processor, the category processor, the state model and
        // then the display type helper, in that order.
        return SectionViewHolderProcessor(itemViewProcessor, categoryViewProcessor, stateModel, helper)
    }
}
