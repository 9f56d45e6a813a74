/*
 * Turns framework sections into pager pages: items flagged as navigation tabs are grouped by
 * navigation group, and the first item of each group becomes a Page carrying its title, first link
 * URL and the group as category. findPagePosition maps any item back to a page through that same
 * group.
 */
package com.renrovo.android.pgatour.screens.pager

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.utils.items
import com.renrovo.android.ottframework.ui.base.screens.pager.Page
import com.renrovo.android.ottframework.ui.base.screens.pager.PagerMenuHelper

import timber.log.Timber

class PgaPagerTabsHelper : PagerMenuHelper() {

    companion object {

        private val EXTENSION_NAVIGATIONGROUP = "menuNavigationGroup"
        val TAG = "PgaPagerTabsHelper"

    }

    private fun extractMenuItems(sections: List<Section>): List<Item> {
        val itemsMap = mutableMapOf<String, MutableList<Item>>()
        // mutableMapOf keeps insertion order, so pages follow the order in which each group first
        // appears. If A and B both carry group golf, only A becomes a page.
        sections.items.asSequence().filter { isNavigationTab(it) }.forEach { item ->
            val key = getNavigationGroup(item)
            itemsMap.getOrPut(key, { ArrayList() }).add(item)
        }
        val ret = mutableListOf<Item>()
        itemsMap.forEach { (key, items) ->
            Timber.d("$TAG | extractMenuItems > mapping (size=${items.size}) [$key] [${items.first().title}]")
            ret.addAll(listOf(items.first()))
        }
        return ret
    }

    override fun convert(sections: List<Section>): List<Page> {
        return extractMenuItems(sections).map { item -> convertItem(item) }
    }

    fun convertItem(item: Item): Page {
        val url = getUrl(item)
        val category = getNavigationGroup(item)
        return Page(item.title, url, category)
    }

    override fun findPagePosition(item: Item, pages: List<Page>): Int? {
        val category = getNavigationGroup(item)
        for (pagePosition in pages.indices) {
            val page = pages.getOrNull(pagePosition)
            if (page?.category == category) {
                return pagePosition
            }
        }
        return null
    }

    /**
     * Without the extension, the group is the prefix plus the title with spaces removed, e.g.
     * "Live Scores" gives menuNavigationGroupLiveScores.
     */
    fun getNavigationGroup(item: Item): String = if (item.extensions.containsKey(EXTENSION_NAVIGATIONGROUP))
        item.extensions[EXTENSION_NAVIGATIONGROUP].toString()
    else
        "$EXTENSION_NAVIGATIONGROUP${item.title.replace(" ", "")}"

    fun getUrl(item: Item) = item.links.firstOrNull()?.url ?: ""

    /**
     * Only an extension value equal to the string "true" counts.
     */
    fun isNavigationTab(item: Item) = item.extensions["isMenuNavigationItem"] == "true"

}
