/*
 * Adapts the framework's display type helper to the app's own section types. A tag counts as
 * unknown only when PgaSectionTypeMappings has no entry for it. A framework UNKNOWN section whose
 * raw type is mapped gets its PgaSectionType ordinal as its view type (0 to 16).
 * sectionTypeFrameworkInt gives 1000 × (ordinal + 1), for example 1000 for the first SectionType,
 * which stays clear of that range.
 */
package com.renrovo.android.pgatour.sections

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType

class PgaSectionTypeHelper : AppDisplayTypeHelper() {
    override fun isUnknown(tag: String): Boolean {
        return PgaSectionTypeMappings.getByTag(tag) == null
    }

    override fun isTvTopEditorial(tag: String): Boolean {
        return false
    }

    override fun isTvFilter(tag: String): Boolean {
        return false
    }

    override fun isVideoDownload(item: Item): Boolean {
        return false
    }

    fun sectionType(type: Int): PgaSectionType? {
        // getOrNull returns null for numbers outside 0 to 16, such as 1000, instead of throwing.
        return PgaSectionType.values().getOrNull(type)
    }

    fun sectionTypeFrameworkInt(type: SectionType) : Int {
        return 1000 * (type.ordinal + 1)
    }

    override fun sectionTypeInt(section: Section): Int {
        return if (section.type == SectionType.UNKNOWN) {
            val customType = PgaSectionTypeMappings.getByTag(section.rawType)
            // An unmapped raw type falls back to the framework's own number for the section.
            customType?.ordinal ?: super.sectionTypeInt(section)
        } else super.sectionTypeInt(section)
    }
}
