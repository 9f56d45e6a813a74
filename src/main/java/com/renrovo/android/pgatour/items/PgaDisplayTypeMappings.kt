/*
 * Translates layout tag strings into PgaDisplayType values through one fixed lookup table. Several
 * tags can resolve to the same display type, such as spellings with and without the "item"
 * segment, or the "settings" and "util" cells that both become MENU_CELL_SETTINGS. Lookup trims
 * the incoming tag before matching, and a tag with no entry gives null rather than a fallback
 * type.
 */
package com.renrovo.android.pgatour.items

/**
 * Mapping from layout tags to PgaDisplayType
 */
object PgaDisplayTypeMappings {
    /**
     * Keys are matched exactly and case-sensitively, so a new tag spelling needs its own entry
     * even when it means an existing type. If the same key were listed twice, mapOf would keep the
     * later pair. Many keys may share one value, as with the two MENU_SUB_ITEM tags.
     */
    private val MAPPING = mapOf(
            "d3:layout:menu:cell:embedded" to PgaDisplayType.MENU_SUB_ITEM,
            "d3:layout:item:button:leaderboard" to PgaDisplayType.LEADERBOARD_BUTTON,

            "d3:layout:item:menu:header:cell:centeredLogoLeftClose" to PgaDisplayType.MENU_LOGO,

            "d3:layout:item:menu:cell" to PgaDisplayType.MENU_CELL,
            "d3:layout:item:menu:cell:mydownloads" to PgaDisplayType.MENU_CELL_MY_DOWNLOADS,

            "d3:layout:item:menu:cell:settings" to PgaDisplayType.MENU_CELL_SETTINGS,
            "d3:layout:menu:cell:settings" to PgaDisplayType.MENU_CELL_SETTINGS,
            "d3:layout:item:menu:util:cell" to PgaDisplayType.MENU_CELL_SETTINGS,

            "d3:layout:item:menu:cell:help" to PgaDisplayType.MENU_CELL_HELP,
            "d3:layout:item:menu:help:cell" to PgaDisplayType.MENU_CELL_HELP,

            "d3:layout:item:menu:cell:feed" to PgaDisplayType.MENU_CELL_FEED,
            "d3:layout:menu:cell:feed" to PgaDisplayType.MENU_CELL_FEED,

            "d3:layout:item:menu:footer:loginRightArrow" to PgaDisplayType.MENU_FOOTER_NOT_SUBSCRIBED,
            "d3:layout:menu:footer:loginRightArrow" to PgaDisplayType.MENU_FOOTER_NOT_SUBSCRIBED,
            "d3:layout:item:menu:footer:MyAccount" to PgaDisplayType.MENU_FOOTER_SUBSCRIBED,

            "d3:layout:item:menu:cell:separator" to PgaDisplayType.MENU_SEPARATOR,
            "d3:layout:item:menu:separator" to PgaDisplayType.MENU_SEPARATOR,

            "d3:layout:item:menu:child" to PgaDisplayType.MENU_SUB_ITEM,

            "d3:layout:item:page:teaser:watchnow" to PgaDisplayType.WATCH_NOW_TEASER_PAGE_ITEM,
            "d3:layout:item:page:top_editorial:watchnow" to PgaDisplayType.WATCH_NOW_TOP_EDITORIAL_PAGE_ITEM,
            "d3:layout:item:page:top_editorial:tour" to PgaDisplayType.TOUR_TOP_EDITORIAL_PAGE_ITEM,

            "d3:layout:item:video" to PgaDisplayType.VIDEO_ITEM,
            "d3:layout:item:button:morevideos" to PgaDisplayType.MORE_VIDEOS_BUTTON_ITEM,

            "d3:layout:item:header:schedule" to PgaDisplayType.SCHEDULE_HEADER,
            "d3:layout:item:filter:topbar:tour" to PgaDisplayType.SCHEDULE_TOPBAR_FILTER,
            "d3:layout:item:header:tourschedule" to PgaDisplayType.SCHEDULE_OVERLAY_HEADER,
            "d3:layout:item:calendar:cell" to PgaDisplayType.SCHEDULE_ROW,
            "d3:layout:item:tournament" to PgaDisplayType.SCHEDULE_OVERLAY_ROW,
            "d3:layout:item:footer:schedule" to PgaDisplayType.SCHEDULE_FOOTER,
            "d3:layout:item:filter:cell" to PgaDisplayType.SCHEDULE_CELL_FILTER,

            "d3:layout:item:ad:square" to PgaDisplayType.SMALL_AD_ITEM,
            "d3:layout:item:ad:rectangle" to PgaDisplayType.MEDIUM_AD_ITEM,

            "d3:layout:item:header:calendar" to PgaDisplayType.CALENDAR_HEADER,
            "d3:layout:item:calendar:day:cell" to PgaDisplayType.CALENDAR_CELL,
            "d3:layout:item:calendar:month:today" to PgaDisplayType.CALENDAR_TODAY_MONTH,
            "d3:layout:item:calendar:month:previous" to PgaDisplayType.CALENDAR_PREVIOUS,
            "d3:layout:item:calendar:month:current" to PgaDisplayType.CALENDAR_CURRENT,
            "d3:layout:item:calendar:month:next" to PgaDisplayType.CALENDAR_NEXT,

            "d3:layout:video:alert:cell:beginning" to PgaDisplayType.VIDEO_CELL_BEGINNING,
            "d3:layout:video:alert:cell:live" to PgaDisplayType.VIDEO_CELL_LIVE,

            "d3:layout:item:leaderboard:hat" to PgaDisplayType.LEADERBOARD_HEADER_HAT,
            "d3:layout:item:leaderboard:header:cell" to PgaDisplayType.LEADERBOARD_HEADER,
            "d3:layout:item:leaderboard:cell" to PgaDisplayType.LEADERBOARD_PLAYER_ROW
    )

    /**
     * Only leading and trailing whitespace is removed: " d3:layout:item:video " gives VIDEO_ITEM,
     * but "d3:layout:item:Video" gives null because case is kept. The return type is nullable, so
     * callers must handle tags that are not in the table.
     */
    fun getByTag(tag: String) = MAPPING[tag.trim()]
}
