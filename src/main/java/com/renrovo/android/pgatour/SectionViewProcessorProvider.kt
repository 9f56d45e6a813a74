package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.pgatour.sections.PgaSectionTypeHelper
import com.renrovo.android.pgatour.sections.PgaSectionViewProcessor

import h.b.a.b.p
import h.b.a.fa

object SectionViewProcessorProvider : (p<*>) -> PgaSectionViewProcessor {

    /**
     * Builds a new PgaSectionViewProcessor on every call from four dependencies fetched from the
     * receiver.
     */
    override fun invoke(`the KodeinReceiver`: p<*>): PgaSectionViewProcessor {
        // Each fetch uses its own token class whose type argument equals the declared variable
        // type. Change one, and the other must change with it.
        val ottFrameworkItemViewProcessor: ItemViewProcessor = `the KodeinReceiver`.a().a(fa.a(SectionItemViewProcessorType()), null)
        val ottFrameworkCategoryViewProcessor: CategoryViewProcessor = `the KodeinReceiver`.a().a(fa.a(SectionCategoryViewProcessorType()), null)
        val ottFrameworkStateModel: StateModel = `the KodeinReceiver`.a().a(fa.a(SectionStateModelType()), null)
        val sectionTypeHelper: PgaSectionTypeHelper = `the KodeinReceiver`.a().a(fa.a(SectionTypeHelperType()), null)

        return PgaSectionViewProcessor(
            itemViewProcessor = ottFrameworkItemViewProcessor,
            categoryViewProcessor = ottFrameworkCategoryViewProcessor,
            stateModel = ottFrameworkStateModel,
            pgaAppDisplayTypeHelper = sectionTypeHelper
        )
    }
}
