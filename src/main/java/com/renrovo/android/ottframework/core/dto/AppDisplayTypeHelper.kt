/*
 * Base for display-type checks on tags and items, and for packing a SectionType into an int and
 * reading it back.
 */
package com.renrovo.android.ottframework.core.dto

abstract class AppDisplayTypeHelper () {

    companion object {
        const val SECTION_TYPE_MULTIPLIER = 1000
    }

    abstract fun isUnknown( tag: String): Boolean
    open fun isTvTopEditorial(tag: String): Boolean
            = DisplayTypeMappings.getByTag(tag) == DisplayType.ITEM_WITH_PREVIEW_VIDEO_LINK
    open fun isTvFilter( tag: String): Boolean
            = false
    open fun isVideoDownload( item: Item): Boolean = false

    /**
     * Integer division drops the remainder, so 3000 through 3999 all give ordinal 2, and values
     * below 1000 give -1 and return null.
     */
    open fun frameworkSectionType(type: Int): SectionType? = (type / SECTION_TYPE_MULTIPLIER - 1).let { SectionType.values().getOrNull(it) }

    /**
     * For example, ordinal 2 gives (2 + 1) * 1000 = 3000.
     */
    open fun sectionTypeInt(section: Section): Int =
        (section.type.ordinal + 1) * SECTION_TYPE_MULTIPLIER

}
