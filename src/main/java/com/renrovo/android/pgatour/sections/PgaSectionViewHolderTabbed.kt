/*
 * Shows a section as a row of category tabs above one content area that holds only the selected
 * category's view. Binding builds one tab and one category view per category, in the same order.
 * So a tab's position, the category id kept in its content description and the index into the view
 * list all line up. Selecting a tab swaps the content view and moves the bold font to that tab.
 */
package com.renrovo.android.pgatour.sections

import android.content.res.Resources
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.views.ScrollableTabMinWidthTabLayout

class PgaSectionViewHolderTabbed(itemView: ViewGroup,
                                 clickListener: OnItemGestureListener,
                                 itemViewProcessor: ItemViewProcessor,
                                 categoryViewProcessor: CategoryViewProcessor):
    SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    /**
     * Its first child is the LinearLayout that holds one view per tab; the font and divider code
     * reach it through getChildAt(0).
     */
    private val tabs: ScrollableTabMinWidthTabLayout = itemView.findViewById(R.id.section_tabs)
    private var section: Section? = null

    /**
     * Unselecting passes -1, which never matches a position, so the tab goes back to the medium
     * font. Selecting bolds the tab and shows the category whose id the tab carries.
     */
    private val onTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) { }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val vg = tabs.getChildAt(0) as ViewGroup
            setTabTypeFace(vg, tab.position, -1)
        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            val vg = tabs.getChildAt(0) as ViewGroup
            setTabTypeFace(vg, tab.position, tab.position)
            showCurrentFeed(tab.contentDescription)
        }
    }

    private fun createTab(category: Category): TabLayout.Tab =
        tabs.newTab().setText(category.title).setContentDescription(category.id)

    /**
     * A tab's TextView children are bold only when pos equals posSelected; any other value gives
     * medium.
     */
    private fun setTabTypeFace(vg: ViewGroup, pos: Int, posSelected: Int) {
        val child = (vg.getChildAt(pos) as ViewGroup)
        for (j in 0 until child.childCount) {
            val tabViewChild = child.getChildAt(j)
            if (tabViewChild is TextView) {
                tabViewChild.typeface = if (pos == posSelected) boldTypeface else mediumTypeface
            }
        }
    }

    private fun setupTabFont() {
        val vg = tabs.getChildAt(0) as ViewGroup
        for (i in 0 until vg.childCount) {
            // Position 0 counts as selected, to match the first category that setupTabs shows.
            setTabTypeFace(vg, i, 0)
        }
    }

    private fun setupTabs(categories: List<Category>) {
        // If the category count equals the visible count, the tabs fill the width. Otherwise each
        // tab gets a minimum width: for example, a 1080 px phone screen with 40 px margins on each
        // side gives (1080-80)/2 = 500 px.
        val nTabVisible = if (deviceInfoProvider.isPhone) 2 else 4

        if (nTabVisible == categories.size) {
            tabs.tabMode = TabLayout.MODE_FIXED
            tabs.tabGravity = TabLayout.GRAVITY_FILL

        } else {
            val width = Resources.getSystem().displayMetrics.widthPixels
            val params = tabs.layoutParams as LinearLayout.LayoutParams
            val minWidth = (width - params.marginStart - params.marginEnd) / nTabVisible
            tabs.setTabMinWidth(minWidth)
        }

        setupTabsSeparator()

        tabs.removeAllTabs()

        categories.forEach { category ->
            val tab = createTab(category)
            tabs.addTab(tab)

            // Views are stored in tab order, and showCurrentFeed relies on that index match.
            this.categories.add(categoryViewProcessor
                .getCategoryView(category, rootView, gestureListener, itemViewProcessor))
        }
        categories.firstOrNull()?.let {
            showCurrentFeed(it.id)
        }
        // The listener is attached only after the tabs exist, so selecting the first tab while
        // adding them does not reach it. The first feed and the bold font are set explicitly
        // instead.
        tabs.addOnTabSelectedListener(onTabSelectedListener)
        setupTabFont()
    }

    private fun setupTabsSeparator() {
        val child = tabs.getChildAt(0)
        if (child is LinearLayout) {
            child.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_slash_white)
            if (deviceInfoProvider.isPhone) {
                child.dividerPadding = 100
            } else {
                child.dividerPadding = 75
            }
            child.dividerDrawable = drawable
        }
    }

    private fun showCurrentFeed(categoryId: CharSequence?) {
        // The area is cleared first, so an id with no matching category leaves it empty.
        rootView.removeAllViews()
        section?.let { data ->

            val (index, _) = data.categories.asSequence()
                .withIndex()
                .firstOrNull { (_, category) -> (categoryId == category.id) }
                ?: return@let

            val currentCategory = categories[index]
            val currentCategoryView = currentCategory.getView()

            (currentCategoryView.parent as? ViewGroup)?.removeView(currentCategoryView)
            rootView.addView(currentCategoryView)

        }
    }

    override fun bindData(section: Section, position: Int) {
        this.section = section
        setupTabs(this.section!!.categories)
    }
}
