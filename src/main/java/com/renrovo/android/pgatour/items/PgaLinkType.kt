/*
 * Lists the link kinds the app recognizes and turns a tag string into one of them through a fixed
 * lookup table.
 */
package com.renrovo.android.pgatour.items

enum class PgaLinkType {
    EMPTY,
    UNKNOWN,
    MENU_MODAL,
    MENU_PAGE_NAVIGATE,
    OPEN_LOGIN_USER_ACTION,
    OPEN_ONBOARDING_USER_ACTION,
    OPEN_SCHEDULE,
    OPEN_CALENDAR,
    FEED_OPEN_MODAL,
    VIDEO_OPEN_MODAL,
    OPEN_LEADERBOARD;

    companion object {
        /**
         * Two tags map to OPEN_SCHEDULE: the overlay action and the schedule button. The literal
         * tag "unknown" maps to UNKNOWN.
         */
        private val MAPPING: MutableMap<String, PgaLinkType> = mutableMapOf(
                "unknown" to UNKNOWN,
                "d3:action:menu:page:navigate" to MENU_PAGE_NAVIGATE,
                "d3:action:menu:page:modal" to MENU_MODAL,
                "d3:action:user:login:open" to OPEN_LOGIN_USER_ACTION,
                "d3:action:user:onboarding:open" to OPEN_ONBOARDING_USER_ACTION,
                "d3:action:feed:open:overlay" to OPEN_SCHEDULE,
                "d3:action:feed:open:calendar" to OPEN_CALENDAR,
                "d3:action:feed:open:modal" to FEED_OPEN_MODAL,
                "d3:actions:feed:open:video:modal" to VIDEO_OPEN_MODAL,
                "d3:button:schedule" to OPEN_SCHEDULE,
                "d3:action:feed:open:leaderboard" to OPEN_LEADERBOARD
        )

        /**
         * A null or empty tag gives EMPTY, and any tag missing from the table gives UNKNOWN, so
         * the result is never null. For example, "d3:button:schedule" yields OPEN_SCHEDULE.
         */
        fun getByTag(tag: String?): PgaLinkType = if (tag.isNullOrEmpty()) EMPTY else MAPPING[tag] ?: UNKNOWN
    }
}
