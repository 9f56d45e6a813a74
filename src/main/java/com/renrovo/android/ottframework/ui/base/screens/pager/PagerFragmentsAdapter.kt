/*
 * Supplies pager fragments that a factory builds from a list of pages, and caches each fragment by
 * its position. Assigning a new page list drops the cache and makes the pager rebuild every page.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.util.SparseArray

class PagerFragmentsAdapter(fragmentManager: FragmentManager,
                            private val fragmentFactory: PagerFragmentFactory,
                            private val onFirstFragmentCreated: (Fragment) -> Unit) :
        FragmentStatePagerAdapter(fragmentManager) {

    private val fragments = SparseArray<Fragment>()
    var pages = emptyList<Page>()
        set(value) {
            field = value
            fragments.clear()
            notifyDataSetChanged()
        }

    override fun getCount(): Int = pages.size

    fun getFragment(position: Int) = fragments[position]

    override fun getItem(position: Int) =
            fragments[position]
                    ?: fragmentFactory.createFragment(position, pages[position]).apply {
                        fragments.put(position, this)
                        // Runs only when the fragment at position 0 is newly created. It fires
                        // again after pages is reassigned and the cache is cleared, but not for a
                        // cached fragment.
                        if (position == 0) onFirstFragmentCreated(this)
                    }

    override fun getPageTitle(position: Int): CharSequence? = pages.getOrNull(position)?.title

    // Forces all pages to be recreated whenever the data set changes
    override fun getItemPosition(item: Any) = PagerAdapter.POSITION_NONE

    fun getTitle(position: Int) = pages.getOrNull(position)?.title ?: ""
    fun getUrl(position: Int) = pages.getOrNull(position)?.url ?: ""

    fun updateTitles(titles: List<String>) {
        // Titles are overwritten in place by index. With three pages and five titles, the last two
        // titles are ignored, and no change notification is sent.
        repeat(titles.size) {
            pages.getOrNull(it)?.title = titles[it]
        }
    }

}
