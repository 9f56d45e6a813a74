/*
 * Resolves a CategoryType from either a constant name or a layout tag. Null or empty input gives
 * EMPTY, and input that matches nothing gives UNKNOWN.
 */
package com.renrovo.android.ottframework.core.dto

object CategoryTypeMapping {

    @JvmStatic
    fun getByName(name: String?): CategoryType = when {
        name.isNullOrEmpty() -> CategoryType.EMPTY
        else -> try { CategoryType.valueOf(name) } catch (e: Exception) { CategoryType.UNKNOWN }
    }

    @JvmStatic
    fun getByTag(tag: String?): CategoryType = when {
        tag.isNullOrEmpty() -> CategoryType.EMPTY
        else -> MAPPING[tag] ?: CategoryType.UNKNOWN
    }

    @JvmStatic
    fun setMapping(key: String, type: CategoryType) {
        MAPPING[key] = type
    }

    /**
     * The table starts with two tags and is shared process-wide; setMapping and addTypes replace
     * the entry for an existing key.
     */
    private val MAPPING: MutableMap<String, CategoryType> = mutableMapOf(
        "unknown" to CategoryType.UNKNOWN,
        "d3:layout:category:table:row" to CategoryType.TABLE_ROW
    )

    fun addTypes(types: Map<String, CategoryType>) {
        MAPPING.putAll(types)
    }

}
