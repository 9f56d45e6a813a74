/*
 * Maps raw layout tags to PgaSectionType by exact, case-sensitive string match. A tag with no
 * entry gives null, which PgaSectionTypeHelper treats as unknown, and sectionTypeInt then falls
 * back to the framework's numbering.
 */
package com.renrovo.android.pgatour.sections

object PgaSectionTypeMappings {
    /**
     * Both the plural and the singular vertical menu tags lead to MENU_VERTICAL_SECTION, so either
     * spelling renders the same way.
     */
    private val MAPPING = mapOf(
        "d3:layout:sections:vertical:menu" to PgaSectionType.MENU_VERTICAL_SECTION,
        "d3:layout:section:vertical:menu" to PgaSectionType.MENU_VERTICAL_SECTION,
        "d3:layout:section:expandable:menu" to PgaSectionType.MENU_EXPANDABLE_SECTION,
        "d3:layout:section:vertical" to PgaSectionType.VERTICAL_SECTION,
        "d3:layout:section:fullscreen" to PgaSectionType.FULLSCREEN_SECTION,
        "d3:layout:section:tabbed" to PgaSectionType.TABBED_SECTION,
        "d3:layout:section:header:schedule" to PgaSectionType.SCHEDULE_HEADER,
        "d3:layout:section:header:tourschedule" to PgaSectionType.SCHEDULE_OVERLAY_HEADER,
        "d3:layout:section:vertical:tourschedule" to PgaSectionType.SCHEDULE_VERTICAL_SECTION,
        "d3:layout:section:footer:schedule" to PgaSectionType.SCHEDULE_OVERLAY_FOOTER,
        "d3:layout:section:vertical:filters" to PgaSectionType.SCHEDULE_FILTERS,
        "test2" to PgaSectionType.RAIL_FULL_HEADER,
        "test1" to PgaSectionType.RAIL_ONLY_TITLE,
        "d3:layout:section:calendar:month:header" to PgaSectionType.CALENDAR_MONTH_HEADER,
        "d3:layout:sections:video:alert" to PgaSectionType.VIDEO_MODAL_SECTION,
        "d3:layout:section:leaderboard:header" to PgaSectionType.LEADERBOARD_HEADER,
        "d3:layout:section:vertical:leaderboard" to PgaSectionType.LEADERBOARD_PLAYERS
    )

    /**
     * Returns null for any tag that is not a key here, including a tag that differs only in letter
     * case.
     */
    fun getByTag(tag: String) = MAPPING[tag]
}
