/*
 * Holds the string keys under which extras and arguments are stored.
 */
package com.renrovo.android.ottframework.core.utils

class IntentHelper {
    companion object {
        const val ALLOW_SUBSCRIBE = "ALLOW_SUBSCRIBE"
        const val ROOT_FEED = "ROOT_FEED"
        const val URL = "URL"
        const val LINK = "LINK"
        const val ITEM = "ITEM"
        const val FRAGMENT = "FRAGMENT"
        const val SELECTED_PAGE = "SELECTED_PAGE"
        const val SCROLL_TO_CURRENT = "SCROLL_TO_CURRENT"
        const val SCROLL_TO_SECTION = "SCROLL_TO_SECTION"
        const val IS_PAGER_SCREEN = "IS_PAGER_SCREEN"
        /**
         * This key's value differs from the constant's name, so lookups must go through the
         * constant rather than the literal.
         */
        const val PREFILLED_USERNAME = "USERNAME"
        const val PREFILLED_PASSWORD = "PASSWORD"
    }
}
