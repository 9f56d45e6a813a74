/*
 * Resolves a category's raw layout tag to a PgaCategoryType through a fixed lookup table, and
 * PgaCategoryViewProcessor uses the result to choose a view holder.
 */
package com.renrovo.android.pgatour.categories

object PgaCategoryTypeMappings {

    private val MAPPING = mapOf(
        "d3:layout:menu:page" to PgaCategoryType.MENU_PAGE,
        "d3:layout:category:video:tournament" to PgaCategoryType.TOURNAMENT_VIDEO_CATEGORY,
        "d3:layout:category:video:tournament:tabSelection" to PgaCategoryType.TAB_SELECTION_TOURNAMENT_VIDEO_CATEGORY,
        "d3:layout:category:calendar:date" to PgaCategoryType.SCHEDULE_DATE,
        "d3:layout:category:table:row" to PgaCategoryType.TABLE_ROW,
        "d3:layout:category:leaderboard:separator" to PgaCategoryType.LEADERBOARD_SEPARATOR
    )

    /**
     * The match is exact and case-sensitive, so any tag not in the table, including a longer or
     * shorter variant, yields null.
     */
    fun getByTag(tag: String): PgaCategoryType? {
        return MAPPING[tag]
    }

}
