/*
 * Shows a section as a row of tabs, one per category from filteredCategories(section), with the
 * selected category's content shown in rootView. setupTabs rebuilds the tabs and a matching list
 * of CategoryViewHolderGrid objects in the same order. It shows the first category, then attaches
 * the selection listener and applies the light typeface. Each tab's contentDescription carries its
 * category id. On selection, showCurrentFeed looks that id up in the filtered list and uses its
 * index to pick the matching grid holder.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.support.design.widget.TabLayout
import android.view.ViewGroup
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderGrid
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

class SectionViewHolderTabbedContent(
    itemView: ViewGroup,
    clickListener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    private val tabs = itemView.findViewById<TabLayout>(R.id.section_tabs)!!

    /**
     * Stored by bindData so that later tab selections can run the category lookup again.
     */
    private var section: Section? = null

    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        override fun onTabSelected(tab: TabLayout.Tab) {
            // The tab's contentDescription holds the category id set in createTab, so the id
            // reaches showCurrentFeed without a separate lookup table.
            showCurrentFeed(tab.contentDescription)
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
            // Do nothing here.
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            // Do nothing here.
        }
    }

    /**
     * Text is what the user sees; contentDescription stores the id that showCurrentFeed matches
     * on.
     */
    private fun createTab(category: Category): TabLayout.Tab = tabs.newTab()
        .setText(category.description)
        .setContentDescription(category.id)

    private fun setupTabFont() {
        // Expects the TabLayout's first child to be the strip that holds one view per tab, and
        // each tab view's TextView children get the light typeface. It must run after the tabs are
        // added, because only existing tab views are changed.
        val tabStrip = tabs.getChildAt(0) as ViewGroup

        for (i in 0 until tabStrip.childCount) {
            val tabView = tabStrip.getChildAt(i) as ViewGroup
            for (j in 0 until tabView.childCount) {
                val nestedChild = tabView.getChildAt(j)
                if (nestedChild is TextView) {
                    nestedChild.typeface = lightTypeface
                }
            }
        }
    }

    private fun setupTabs(categories: List<Category>) {
        // The listener is detached while tabs are rebuilt, so adding or removing tabs does not
        // trigger showCurrentFeed in the middle of the rebuild.
        tabs.removeOnTabSelectedListener(onTabSelectedListener)
        tabs.removeAllTabs()
        // Index i in this list must stay matched to index i in filteredCategories, because
        // showCurrentFeed uses the index from one list to read the other.
        this.categories.clear()

        categories.forEach { category ->
            val tab = createTab(category)
            tabs.addTab(tab)
            this.categories.add(
                    CategoryViewHolderGrid(this.rootView, category, this.gestureListener, this.itemViewProcessor)
            )
        }

        // The first category is shown directly, since the listener is not attached yet. With an
        // empty list nothing is shown.
        categories.firstOrNull()?.id?.let{ showCurrentFeed(it) }

        // Attached only after the rebuild, so only later user selections reach showCurrentFeed.
        tabs.addOnTabSelectedListener(onTabSelectedListener)

        setupTabFont()
    }

    private fun showCurrentFeed(categoryId: CharSequence?) {
        // Cleared first, so if the section is null or no category id matches, rootView is left
        // empty.
        rootView.removeAllViews()
        section?.let {
            filteredCategories(it).asSequence()
                    .withIndex()
                    .firstOrNull { (_, category) -> categoryId == category.id }
                    ?.let{ (index, _) ->
                        val categoryView = this.categories[index]
                        val view = categoryView.getView()
                        (view.parent as? ViewGroup)?.removeView(view) // Make sure the view can be added again.

                        rootView.addView(view)
                    }
        }
    }

    override fun bindData(section: Section, position: Int) {
        this.section = section
        // Filters the section again with the same function that showCurrentFeed uses, which keeps
        // the tab order and the lookup order the same.
        setupTabs(filteredCategories(section))
    }

}
