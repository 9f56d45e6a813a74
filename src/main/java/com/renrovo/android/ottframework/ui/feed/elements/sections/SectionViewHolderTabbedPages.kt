/*
 * Shows a section's filtered categories as swipeable pages in a ViewPager, one page per category,
 * with each page's title in a tab strip. bindData hands the list to an inner adapter, which throws
 * away all pages, rebuilds them, and records each page's measured height by position as it is
 * instantiated. The pager's height follows the selected page: it is that page's height plus the
 * tab strip height. Both the page-change listener and instantiateItem apply this height, and they
 * share currentPage. Whichever of them runs last for the selected page (selection or measuring)
 * does the resize.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.support.v4.view.PagerAdapter
import android.support.v4.view.PagerTabStrip
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.PageSelectedListener
import com.renrovo.android.ottframework.ui.utils.calculateHeight
import com.renrovo.ottframework.R

open class SectionViewHolderTabbedPages(itemView: ViewGroup, clickListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor, categoryViewProcessor: CategoryViewProcessor)
    : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    protected val pager: ViewPager = itemView.findViewById<ViewPager>(R.id.section_pager)!!

    protected val pagerHeader: PagerTabStrip = itemView.findViewById<PagerTabStrip>(R.id.pager_header)!!

    private val adapter = SectionPagerAdapter()

    /**
     * Added to every page height so the tab strip does not eat into the page content, e.g. a 300
     * px page with a 48 px strip gives a 348 px pager.
     */
    private val headerSize = context.resources.getDimensionPixelSize(R.dimen.pager_section_tab_height)

    /**
     * Starts at 0 so the first page built after binding resizes the pager before any swipe
     * happens.
     */
    private var currentPage = 0

    private fun resizePager(height: Int){
        pager.layoutParams.height = height + headerSize
        // Reassigning the params, rather than only mutating the height, makes the view request a
        // new layout so the change takes effect.
        pager.layoutParams = pager.layoutParams
    }

    init {

        pager.adapter = adapter

        pager.addOnPageChangeListener (
                object : PageSelectedListener() {

                    override fun onPageSelected(position: Int) {

                        currentPage = position

                        // A page that has not been instantiated yet has no entry; it is resized
                        // later by instantiateItem, because currentPage already points at it.
                        adapter.heights[position]?.also {
                            resizePager(it)
                        }
                    }
                }
        )

    }

    override fun bindData(section: Section, position: Int) {
        adapter.categories = filteredCategories(section)
    }

    private inner class SectionPagerAdapter: PagerAdapter() {

        val heights = mutableMapOf<Int, Int>()

        var categories : List<Category> = emptyList()
            set(value) {
                field = value
                // Heights are keyed by position in the old list, so they must be dropped before
                // the rebuilt pages are measured again.
                heights.clear()
                notifyDataSetChanged()
            }

        override fun getCount(): Int {
            return categories.size
        }

        override fun getItemPosition(obj: Any): Int {
            // Pages are rebuilt whenever the category list is replaced.
            return PagerAdapter.POSITION_NONE
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The object returned by instantiateItem is the page view itself, so identity is the
            // right match.
            return view === obj
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return categories[position].description
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val v = createCategoryView(position)
            container.addView(v)
            // Measured after being added to the container, so the page has a parent when its
            // height is calculated.
            val height = v.calculateHeight()

            heights[position] = height
            // Only the selected page drives the pager height; off-screen neighbours just store
            // theirs.
            if (currentPage == position){
                resizePager(height)
            }

            return v
        }

        private fun createCategoryView(position: Int): View
                = categories[position]
                .let { categoryViewProcessor.getCategoryView(it, rootView, gestureListener, itemViewProcessor).getView() }

    }
}
