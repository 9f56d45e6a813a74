/*
 * Assembles a PgaSectionViewProcessor from four container lookups: the framework item view
 * processor, the category view processor, the state model and the section type helper. Each call
 * resolves them again and builds a new processor. Whether those parts are shared between
 * processors depends on how each one is bound.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper
import com.renrovo.android.pgatour.sections.PgaSectionViewProcessor

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

object SectionViewProcessorProvider : (NoArgSimpleBindingKodein<*>) -> PgaSectionViewProcessor {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): PgaSectionViewProcessor {
        // If any of the four bindings is missing, the lookup throws before a processor is built.
        val ottFrameworkItemViewProcessor: ItemViewProcessor = receiver.dkodein.Instance(TT(SectionItemViewProcessorType()), null)
        val ottFrameworkCategoryViewProcessor: CategoryViewProcessor = receiver.dkodein.Instance(TT(SectionCategoryViewProcessorType()), null)
        val ottFrameworkStateModel: StateModel = receiver.dkodein.Instance(TT(SectionStateModelType()), null)
        // The section type helper fills the processor's pgaAppDisplayTypeHelper parameter.
        val sectionTypeHelper: PgaSectionTypeHelper = receiver.dkodein.Instance(TT(SectionTypeHelperType()), null)

        return PgaSectionViewProcessor(
            itemViewProcessor = ottFrameworkItemViewProcessor,
            categoryViewProcessor = ottFrameworkCategoryViewProcessor,
            stateModel = ottFrameworkStateModel,
            pgaAppDisplayTypeHelper = sectionTypeHelper
        )
    }
}
