/*
 * Lists the app's own section types. Their ordinals are used as view type numbers by
 * PgaSectionTypeHelper.sectionTypeInt and are turned back into types by sectionType, so reordering
 * the entries changes which number means which type.
 */
package com.renrovo.android.pgatour.sections

enum class PgaSectionType {
    /**** DO NOT CHANGE ENUM ORDER ****/
    RAIL_ONLY_TITLE,
    RAIL_FULL_HEADER,
    MENU_VERTICAL_SECTION,
    MENU_EXPANDABLE_SECTION,
    VERTICAL_SECTION,
    FULLSCREEN_SECTION,
    TABBED_SECTION,
    SCHEDULE_HEADER,
    SCHEDULE_OVERLAY_HEADER,
    SCHEDULE_OVERLAY_ROWS,
    SCHEDULE_OVERLAY_FOOTER,
    SCHEDULE_VERTICAL_SECTION,
    SCHEDULE_FILTERS,
    CALENDAR_MONTH_HEADER,
    VIDEO_MODAL_SECTION,
    LEADERBOARD_HEADER,
    LEADERBOARD_PLAYERS
}
