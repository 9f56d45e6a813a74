/*
 * Adapts the framework's AppDisplayTypeHelper. The TV filter, TV top editorial and video download
 * checks always return false, and a tag counts as unknown when PgaDisplayTypeMappings has no entry
 * for it.
 */
package com.renrovo.android.pgatour.items

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.pgatour.sections.PgaSectionType
import com.renrovo.android.pgatour.sections.PgaSectionTypeMappings

class PgaAppDisplayTypeHelper : AppDisplayTypeHelper() {
    override fun isTvFilter(tag: String) = false

    override fun isUnknown(tag: String): Boolean {
        return PgaDisplayTypeMappings.getByTag(tag) == null
    }
	
	override fun isVideoDownload(item: Item) = false

    override fun isTvTopEditorial(tag: String) = false

    /**
     * An index outside the enum, such as -1, gives null rather than throwing.
     */
    fun sectionType(type: Int): PgaSectionType? =
        PgaSectionType.values().getOrNull(type)


    /**
     * Known section types keep the base number. For UNKNOWN, the raw type's PgaSectionTypeMappings
     * ordinal is used, falling back to the base number when the raw type is unmapped.
     */
    override fun sectionTypeInt(section: Section): Int =
        if (section.type != SectionType.UNKNOWN) {
            super.sectionTypeInt(section)
        } else {
            PgaSectionTypeMappings.getByTag(section.rawType)?.ordinal ?: super.sectionTypeInt(section)
        }
}
