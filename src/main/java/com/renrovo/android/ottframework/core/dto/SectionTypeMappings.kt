/*
 * Turns a section identifier into a SectionType in one of two ways. getByName matches the enum
 * constant's own name, and getByTag looks the string up in a fixed table of colon-separated tags.
 * Both return EMPTY for null or empty input and UNKNOWN when nothing matches, so callers never get
 * null.
 */
package com.renrovo.android.ottframework.core.dto

/**
 * Mapping utility from raw section name tags to `SectionType` object.
 */
object SectionTypeMappings {

    /**
     * Keys must match exactly, including case. Some types have more than one tag: both tab
     * navigation tags give TAB_NAVIGATION, and both the footer and bottom bar tags give FOOTER.
     */
    private val MAPPING = mapOf(
            "unknown" to SectionType.UNKNOWN,
            "d3:sections:nfl:gamepass:teaser" to SectionType.TEASER,
            "d3:sections:nfl:gamepass:top_editorial" to SectionType.TOP,
            "d3:sections:top_bar" to SectionType.TOP_BAR,
            "d3:sections:nfl:gamepass:content:tab_navigation" to SectionType.TAB_NAVIGATION,
            "d3:sections:content:tab_navigation" to SectionType.TAB_NAVIGATION,
            "d3:sections:nfl:gamepass:menu" to SectionType.MENU,
            "d3:sections:nfl:gamepass:footer" to SectionType.FOOTER,
            "d3:sections:bottom_bar" to SectionType.FOOTER,
            "d3:sections:menu:header:centered" to SectionType.MENU_HEADER,
            "d3:sections:menu:footer" to SectionType.MENU_FOOTER,
            "d3:sections:menu:vertical" to SectionType.MENU_LIST,
            "d3:sections:menu:expandable" to SectionType.MENU_EXPANDABLE,
            "d3:sections:content:rail" to SectionType.RAIL,
            "d3:layout:section:table" to SectionType.TABLE,
            "d3:layout:section:vertical" to SectionType.VERTICAL,
            "d3:layout:section:video:preview" to SectionType.RAIL_WITH_PREVIEW
    ).toMutableMap()

    @JvmStatic
    fun getByName(name: String?): SectionType =
            when {
                name.isNullOrEmpty() -> SectionType.EMPTY
                else -> try {
                    // valueOf throws for any string that is not a constant name, such as lowercase
                    // "teaser", and the catch turns that into UNKNOWN. The !! cannot fail because
                    // null was handled above.
                    SectionType.valueOf(name!!)
                } catch (e: Exception) {
                    SectionType.UNKNOWN
                }
            }

    @JvmStatic
    fun getByTag(name: String?): SectionType =
            when {
                name.isNullOrEmpty() -> SectionType.EMPTY
                else -> MAPPING.getOrElse(name!!) { SectionType.UNKNOWN }
            }


}
