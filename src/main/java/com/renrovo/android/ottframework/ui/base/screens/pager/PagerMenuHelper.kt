/*
 * Turns menu items into pages, finds a page by its URL and asks a fragment to reload its feed. A
 * page's URL is the item's first link URL, or an empty string when the item has no links. The
 * titles stream emits only what subclasses push into titlesSubject.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.support.v4.app.Fragment

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.menuItems
import com.renrovo.android.ottframework.ui.base.screens.view.PagerEventListener

import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

open class PagerMenuHelper {

    protected val titlesSubject: PublishSubject<List<String>> = PublishSubject.create()
    val titles: Observable<List<String>> = titlesSubject

    open fun convert(sections: List<Section>) = sections
            .menuItems
            .map { convertItem(it) }

    /**
     * Returns the first page whose URL equals the item's URL, or null if there is none. An item
     * without links matches a page with an empty URL.
     */
    open fun findPagePosition(item: Item, pages: List<Page>): Int? {
        val url = getUrl(item)
        for (index in 0 until pages.size) {
            if (pages.getOrNull(index)?.url == url) {
                return index
            }
        }
        return null
    }

    open fun updatePage(fragment: Fragment, item: Item, page: Page) {
        (fragment as? PagerEventListener)
                ?.reloadFeed(getUrl(item))
    }

    open fun refreshTitles(): Disposable? = null

    private fun getUrl(item: Item) = item.links.firstOrNull()?.url ?: ""

    private fun convertItem(item: Item): Page {
        val url = getUrl(item)
        val type = item.extensions["screenType"] ?: ""
        return Page(item.title, url = url, type = type)
    }
}
