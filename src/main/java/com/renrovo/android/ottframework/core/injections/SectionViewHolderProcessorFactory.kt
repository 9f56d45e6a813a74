package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Resolves four collaborators by type on each call. The locals are declared in constructor order,
 * so keep them aligned when adding a parameter.
 */
internal object SectionViewHolderProcessorFactory : (p<Any>) -> SectionViewHolderProcessor {
    override fun invoke(p1: p<Any>): SectionViewHolderProcessor {
        val itemViewProcessor: ItemViewProcessor = p1.a().a(fa.a(object : U<ItemViewProcessor>() {}), null)
        val categoryViewProcessor: CategoryViewProcessor = p1.a().a(fa.a(object : U<CategoryViewProcessor>() {}), null)
        // StateModel and AppDisplayTypeHelper are read from the container too and are never built
        // here.
        val stateModel: StateModel = p1.a().a(fa.a(object : U<StateModel>() {}), null)
        val helper: AppDisplayTypeHelper = p1.a().a(fa.a(object : U<AppDisplayTypeHelper>() {}), null)

        return SectionViewHolderProcessor(itemViewProcessor, categoryViewProcessor, stateModel, helper)
    }
}
