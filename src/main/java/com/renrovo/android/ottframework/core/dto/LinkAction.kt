/*
 * Lists the actions a link can trigger and resolves them from two kinds of strings. getByName
 * matches a constant's own name, while getByTag looks a tag up in a mutable table that addTypes
 * can extend at runtime. Both return EMPTY for null or empty input and UNKNOWN when nothing
 * matches, so callers always get a constant back and never null.
 */
package com.renrovo.android.ottframework.core.dto

enum class LinkAction {
    EMPTY,
    UNKNOWN,
    FEED_FILTER_OPEN,
    FEED_OPEN,
    WEB_VIEW_OPEN,
    NOTIFICATION_SET,
    PLAYER_OPEN,
    CLOSE,
    FEED_OPEN_MODAL,
    FEED_OPEN_OVERLAY,
    VIDEO_DOWNLOAD,
    ONBOARDING_OPEN,
    LOGIN_OPEN,
    PURCHASE_OPEN,
    VIDEO_SCHEDULE_DOWNLOAD,

    OPEN_WEB_VIEW,

    SETTINGS_OPEN,
    DOWNLOADS_OPEN,
    PROFILE_OPEN,
    MENU_OPEN,
    MENU_CLOSE,
    RELOAD_PARENT,
    RELOAD_SELF,
    LOGOUT,
    FAVORITE_TEAM_GO_TO_SELECTION,
    FAVORITE_TEAM_NO_ANYMORE,

    MENU_PAGE_NAVIGATE,
    FEED_CLOSE_MODAL,

    CATEGORY_SEGMENT_SELECTION,
    SECTION_EXPANDABLE_SELECTION,

    FAVORITE_ITEM_SELECT,
    FAVORITE_ITEM_APPLY,
    FAVORITE_ITEM_SUGGESTION_DENY,
    FAVORITE_ITEM_SELECTION_OPEN,
    FAVORITE_ITEM_SELECTION_SUCCESS,

    SHOW_RATE_DIALOG,
    RATE_DIALOG_POSITIVE,
    RATE_DIALOG_REMIND_LATER,
    RATE_DIALOG_NEGATIVE,

    SEND_FEEDBACK_POSITIVE,
    SEND_FEEDBACK_NEGATIVE,

    PREVIEW_VIDEO,
    OPEN_PRINCIPLE_PARTNERS

    ;

    companion object {
        /**
         * Maps tag strings to actions. The map lives in the companion object and is shared
         * process-wide, so entries merged through addTypes are seen by every later getByTag call.
         * EMPTY, CLOSE, PURCHASE_OPEN, OPEN_WEB_VIEW, FAVORITE_TEAM_GO_TO_SELECTION and
         * FAVORITE_TEAM_NO_ANYMORE have no tag here, so getByTag can yield them only after
         * addTypes registers one.
         */
        private val MAPPING = mutableMapOf(
                "unknown" to UNKNOWN,

                "d3:action:player:open" to PLAYER_OPEN,
                "d3:action:menu:page:navigate" to MENU_PAGE_NAVIGATE,
                "d3:action:menu:open" to MENU_OPEN,
                "d3:action:menu:close" to MENU_CLOSE,

                "d3:action:feed:open" to FEED_OPEN,

                "d3:action:feed:open:modal" to FEED_OPEN_MODAL,
                "d3:action:feed:open:overlay" to FEED_OPEN_OVERLAY,
                "d3:action:feed:close:modal" to FEED_CLOSE_MODAL,
                "d3:action:feed:filter:open" to FEED_FILTER_OPEN,
                "d3:action:notification:local:set" to NOTIFICATION_SET,
                "d3:action:settings:open" to SETTINGS_OPEN,
                "d3:action:webview:open" to WEB_VIEW_OPEN,
                "d3:action:onboarding:open" to ONBOARDING_OPEN,
                "d3:action:downloads:open" to DOWNLOADS_OPEN,
                "d3:action:video:download" to VIDEO_DOWNLOAD,
                "d3:action:video:schedule:download" to VIDEO_SCHEDULE_DOWNLOAD,
                "d3:action:login:open" to LOGIN_OPEN,
                "d3:action:user:logout" to LOGOUT,
                "d3:action:profile:open" to PROFILE_OPEN,

                // FILTER
                "d3:action:category:segment:selection" to CATEGORY_SEGMENT_SELECTION,
                "d3:action:section:expandable:selection" to SECTION_EXPANDABLE_SELECTION,

                // FAVORITE ITEMS
                "d3:action:favorite:item:select" to FAVORITE_ITEM_SELECT,
                "d3:action:favorite:item:apply" to FAVORITE_ITEM_APPLY,
                "d3:action:favorite:item:suggestion:deny" to FAVORITE_ITEM_SUGGESTION_DENY,
                "d3:action:favorite:item:selection:open" to FAVORITE_ITEM_SELECTION_OPEN,
                "d3:action:favorite:item:selection:success" to FAVORITE_ITEM_SELECTION_SUCCESS,

                "d3:action:feed:reload:parent" to RELOAD_PARENT,
                "d3:action:feed:reload:self" to RELOAD_SELF,

                // Rate Dialog
                "d3:action:dialog:rate" to SHOW_RATE_DIALOG,
                "d3:action:dialog:feedback:positive" to SEND_FEEDBACK_POSITIVE,
                "d3:action:dialog:feedback:negative" to SEND_FEEDBACK_NEGATIVE,
                "d3:action:dialog:rate:positive" to RATE_DIALOG_POSITIVE,
                "d3:action:dialog:rate:negative" to RATE_DIALOG_NEGATIVE,
                "d3:action:dialog:rate:later" to RATE_DIALOG_REMIND_LATER,

                "d3:data:video:preview" to PREVIEW_VIDEO,
                "OPEN_PRINCIPLE_PARTNERS" to OPEN_PRINCIPLE_PARTNERS
        )
        const val OPEN_IN_WEBVIEW = "OPEN_IN_WEBVIEW"

        /**
         * Merges the entries into the shared table. A tag that is already present is overwritten,
         * so the latest call wins for duplicate tags, including the built-in ones.
         */
        fun addTypes(types: Map<String, LinkAction>) {
            MAPPING.putAll(types)
        }

        /**
         * Matching is exact and case-sensitive. "FEED_OPEN" gives FEED_OPEN, but "feed_open" makes
         * valueOf throw IllegalArgumentException, which the catch turns into UNKNOWN.
         */
        fun getByName(name: String?): LinkAction {
            if (name.isNullOrEmpty()) {
                return EMPTY
            }
            return try {
                valueOf(name)
            } catch (e: Exception) {
                UNKNOWN
            }
        }

        /**
         * Exact-key lookup with no trimming or case folding. "d3:action:menu:open" gives
         * MENU_OPEN, and any tag not in the table gives UNKNOWN.
         */
        fun getByTag(tag: String?): LinkAction {
            if (tag.isNullOrEmpty()) {
                return EMPTY
            }
            return MAPPING[tag] ?: UNKNOWN
        }
    }
}
