/*
 * Lists the section display types. toString returns the plain constant name, and isTopEditorial
 * returns true only for TEASER, RAIL_WITH_PREVIEW and TOP, and false for every other type.
 */
package com.renrovo.android.ottframework.core.dto

enum class SectionType {
    EMPTY,
    UNKNOWN,
    TEASER,
    TOP,
    RAIL_WITH_PREVIEW,
    TOP_BAR,
    TAB_NAVIGATION,
    MENU,
    FOOTER,
    MENU_HEADER,
    MENU_FOOTER,
    MENU_LIST,
    MENU_EXPANDABLE,
    RAIL,
    VERTICAL,
    TABLE;

    override fun toString() = name

    companion object {
        @JvmStatic
        fun isTopEditorial(displayType: SectionType): Boolean {
            return when (displayType) {
                TEASER,
                RAIL_WITH_PREVIEW,
                TOP -> true

                else -> false
            }
        }
    }
}
