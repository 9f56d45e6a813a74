/*
 * Names the category layouts that PgaCategoryTypeMappings resolves from layout tags.
 */
package com.renrovo.android.pgatour.categories

enum class PgaCategoryType {

    MENU_PAGE,
    TOURNAMENT_VIDEO_CATEGORY,
    TAB_SELECTION_TOURNAMENT_VIDEO_CATEGORY,
    SCHEDULE_DATE,
    TABLE_ROW,
    LEADERBOARD_SEPARATOR
}
