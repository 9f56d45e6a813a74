/*
 * Checks how PagerMenuHelper turns menu sections into pager pages and how it finds the page for an
 * item. The test builds items with one helper, converts two sections into pages, then looks up
 * items whose link URL either matches a page's URL or matches none.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagerMenuHelperTest {

    /**
     * The tag that item() gives by default; the test expects an item without it, like "Promo", to
     * be left out of the pages.
     */
    private val menuTag = "d3:states:isMenuNavigationItem"

    /**
     * A null url gives the item no links, and a URL gives it one FEED_OPEN link; a screenType is
     * stored under the "screenType" extension, which the expected pages show as their type.
     */
    private fun item(title: String, url: String?, tags: List<String> = listOf(menuTag), screenType: String? = null) =
        Item(title = title, tags = tags,
            links = if (url == null) emptyList() else listOf(Link(LinkAction.FEED_OPEN, url = url)),
            extensions = if (screenType == null) mutableMapOf() else mutableMapOf("screenType" to screenType))

    @Test
    fun menuSectionsBecomePagesAndItemsFindTheirPage() {
        // The menu items come from two sections, and the expected pages keep their order across
        // them, so Home is page 0 and Live is page 1.
        val sections = listOf(
            Section(categories = listOf(Category(items = listOf(
                item("Home", "https://feeds.test/home", screenType = "feed"),
                item("Promo", "https://feeds.test/promo", tags = emptyList()))))),
            Section(categories = listOf(Category(items = listOf(item("Live", "https://feeds.test/live"))))))
        val helper = PagerMenuHelper()

        val pages = helper.convert(sections)

        // Only items tagged as menu navigation become pages; a missing screenType gives an empty type.
        assertEquals(listOf(Page("Home", url = "https://feeds.test/home", type = "feed"),
            Page("Live", url = "https://feeds.test/live", type = "")), pages)
        // The lookup goes by URL, not by title: "Live again" shares Live's URL and gets position
        // 1.
        assertEquals(1, helper.findPagePosition(item("Live again", "https://feeds.test/live"), pages))
        assertNull(helper.findPagePosition(item("Other", "https://feeds.test/other"), pages))
        // An item without links has an empty URL and only matches a page whose URL is empty.
        assertNull(helper.findPagePosition(item("No link", null), pages))
        // With the empty-URL page put first, the linkless item matches it at index 0.
        assertEquals(0, helper.findPagePosition(item("No link", null), listOf(Page("Empty", url = "")) + pages))
    }
}
