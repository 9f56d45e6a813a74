/*
 * A RecyclerView row that turns a Section into stacked category views. bindData clears the section
 * container and the held holders, builds one category holder per category through
 * createCategoryView, then moves each holder's view into the container. The container is also the
 * anchor for dependency lookup: the Kodein container is the closest one to rootView, and each
 * injected field resolves from it on first access. animate just forwards to every holder kept from
 * the last bind.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.CategoryType
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.interactors.FileSystemInteractor
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderEmpty
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.ottframework.R
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

open class SectionViewHolderAbstract(
        itemView: ViewGroup,
        protected var gestureListener: OnItemGestureListener,
        protected val itemViewProcessor: ItemViewProcessor,
        protected val categoryViewProcessor: CategoryViewProcessor) :
        RecyclerView.ViewHolder(itemView), KodeinAware {

    /**
     * Declared before kodein because that delegate reads rootView; the !! throws at construction
     * if the layout lacks section_container.
     */
    protected var rootView: ViewGroup = itemView.findViewById(R.id.section_container)!!
    /**
     * Holders from the latest bindData, in the same order as their views inside rootView.
     */
    var categories: MutableList<CategoryViewHolderAbstract> = ArrayList()

    override val kodein by rootView.closestKodein()

    protected var context: Context = itemView.context
    protected val translator: Translator by instance()
    protected val fileSystemInteractor: FileSystemInteractor by instance()
    protected val translateProcessor: TranslateProcessor by instance()
    protected val typefaceProcessor: TypefaceProcessor by instance()
    protected val stateModel: StateModel by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()

    private val typefaceResolver: TypefaceResolver by instance()
    /**
     * Each typeface is resolved once, on first use, and throws if the resolver has none for that
     * weight.
     */
    protected val lightTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.LIGHT)!! }
    protected val mediumTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)!! }
    protected val boldTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.BOLD)!! }

    private fun isUnknownCategory(category: Category): Boolean {
        return category.type == CategoryType.EMPTY || category.type == CategoryType.UNKNOWN
    }

    fun animate() {
        categories.forEach(CategoryViewHolderAbstract::animate)
    }

    open fun bindData(section: Section, position: Int) {
        // Both are cleared first so that rebinding a recycled holder replaces the previous
        // categories rather than adding to them.
        this.rootView.removeAllViews()
        this.categories.clear()

        // Every category is bound in section order; no filtering is applied here.
        val filteredCategories = section.categories
        val views = ArrayList<ViewGroup>(filteredCategories.size)

        for (category in filteredCategories) {
            val categoryViewHolder = createCategoryView(category)
            categories.add(categoryViewHolder)
            views.add(categoryViewHolder.getView())
        }

        views.forEach { v ->
            val parent = v.parent as? ViewGroup
            parent?.removeView(v)
            rootView.addView(v)
        }
    }

    protected open fun createCategoryView(category: Category): CategoryViewHolderAbstract {
        // Any category without items gets the empty holder whatever its type; the rest go to the
        // category view processor.
        return if (category.items.isEmpty()) {
            CategoryViewHolderEmpty(rootView, category, gestureListener, itemViewProcessor)
        } else {
            categoryViewProcessor.getCategoryView(category, rootView, gestureListener, itemViewProcessor)
        }
    }

    // Empty and unknown categories are only kept in easter mode
    protected fun filteredCategories(section: Section): List<Category> {
        val isEasterModeActive = section.uiState.isEasterMode
        val categories = section.categories
        val filtered = ArrayList<Category>()

        for (category in categories) {
            // E.g. categories [normal, EMPTY, UNKNOWN] give [normal] with easter mode off, and all
            // three, in order, with it on.
            if (isEasterModeActive || !isUnknownCategory(category))
                filtered.add(category)
        }

        return filtered
    }
}
