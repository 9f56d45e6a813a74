package com.renrovo.android.ottframework.core.dto

/**
 * Item tag values.
 *
 * @see Item.tags
 */
object ItemTags {
    /**
     * Matched against entries of Item.tags.
     */
    const val PRELOAD_ALL_LINKS = "preloadAllLinks"

    const val IS_MENU_NAVIGATION = "d3:states:isMenuNavigationItem"
}
