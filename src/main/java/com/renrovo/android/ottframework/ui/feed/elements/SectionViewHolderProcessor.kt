/*
 * Builds the view holders that draw feed sections, pairing each section type with a layout and a
 * holder class. The adapter's integer view type is turned back into a SectionType by
 * appDisplayTypeHelper. Any value with no match falls back to a placeholder chosen by
 * stateModel.isEasterMode. Header and footer holders work differently: they are inflated straight
 * into a container the caller supplies, and any other section type gets no holder. Subclasses can
 * override the three creator methods and reuse the protected processors and inflate helper.
 */
package com.renrovo.android.ottframework.ui.feed.elements

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderEmpty
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderMenuExpandable
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderTabbedContent
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderTable
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderTop
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderUnknown
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderVertical
import com.renrovo.android.ottframework.ui.tv.sections.TvSectionViewHolderTopWithPreview
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

open class SectionViewHolderProcessor constructor(protected val itemViewProcessor: ItemViewProcessor,
                                                  protected val categoryViewProcessor: CategoryViewProcessor,
                                                  protected val stateModel: StateModel,
                                                  private val appDisplayTypeHelper: AppDisplayTypeHelper) {

    /**
     * Returns null for every type other than FOOTER and MENU_FOOTER, so the caller must handle a
     * missing footer. The layout is attached to footer at once, so each call adds another child to
     * that container.
     */
    open fun createFooterHolder(section: Section, footer: ViewGroup, feedClickListener: OnItemGestureListener): SectionViewHolderAbstract? =
        when (section.type) {
            SectionType.FOOTER -> SectionViewHolderEmpty(inflate(footer, R.layout.section_footer), feedClickListener, itemViewProcessor, categoryViewProcessor)
            SectionType.MENU_FOOTER -> SectionViewHolderEmpty(inflate(footer, R.layout.section_menu_footer), feedClickListener, itemViewProcessor, categoryViewProcessor)
            else -> null
        }

    /**
     * Only MENU_HEADER produces a holder; all other types return null.
     */
    open fun createHeaderHolder(section: Section, header: ViewGroup, feedClickListener: OnItemGestureListener): SectionViewHolderAbstract? =
        when (section.type) {
            SectionType.MENU_HEADER -> SectionViewHolderEmpty(inflate(header, R.layout.section_menu_header), feedClickListener, itemViewProcessor, categoryViewProcessor)
            else -> null
        }

    open fun getSectionViewHolder(sectionTypeInt: Int, parent: ViewGroup, gestureListener: OnItemGestureListener) : SectionViewHolderAbstract {
        // Passes attachToRoot false because RecyclerView attaches item views itself. Each layout's
        // root must be a ViewGroup, or the cast throws.
        val inflateChild = { resource : Int -> LayoutInflater.from(parent.context).inflate(resource, parent, false) as ViewGroup}
        // A null result means the integer has no known type, and control skips to the fallback
        // below.
        val type = appDisplayTypeHelper.frameworkSectionType(sectionTypeInt)
        if (type != null) {

            when (type) {
                // TEASER and TOP share the same editorial layout and holder class.
                SectionType.TEASER,
                SectionType.TOP -> return SectionViewHolderTop(inflateChild(R.layout.section_top_editorial), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.RAIL_WITH_PREVIEW -> return TvSectionViewHolderTopWithPreview(inflateChild(R.layout.section_rail_with_preview), gestureListener, itemViewProcessor, categoryViewProcessor)

                SectionType.VERTICAL -> return SectionViewHolderVertical(inflateChild(R.layout.section_list), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.TABLE -> return SectionViewHolderTable(inflateChild(R.layout.section_table), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.MENU_EXPANDABLE -> return SectionViewHolderMenuExpandable(inflateChild(R.layout.section_menu_expandable), gestureListener, itemViewProcessor, categoryViewProcessor)
                // MENU_LIST reuses the empty holder, only with its own layout.
                SectionType.MENU_LIST -> return SectionViewHolderEmpty(inflateChild(R.layout.section_menu_list), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.TAB_NAVIGATION -> return SectionViewHolderTabbedContent(inflateChild(R.layout.section_tabbed_list), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.EMPTY -> return SectionViewHolderEmpty(inflateChild(R.layout.section_empty), gestureListener, itemViewProcessor, categoryViewProcessor)
                SectionType.UNKNOWN -> return SectionViewHolderUnknown(inflateChild(R.layout.section_unknown), gestureListener, itemViewProcessor, categoryViewProcessor)
                else -> {}
            }
        }

        // Reached for a null type or any type the when does not list. In easter mode the visible
        // unknown placeholder is shown; otherwise an empty section is used.
        return if (stateModel.isEasterMode)
            SectionViewHolderUnknown(inflateChild(R.layout.section_unknown), gestureListener, itemViewProcessor, categoryViewProcessor)
        else
            SectionViewHolderEmpty(inflateChild(R.layout.section_empty), gestureListener, itemViewProcessor, categoryViewProcessor)
    }

    /**
     * With attachToRoot true, LayoutInflater returns parent itself rather than the inflated child.
     * The holders built from it therefore wrap the header or footer container.
     */
    protected fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): ViewGroup =
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, true) as ViewGroup

}
