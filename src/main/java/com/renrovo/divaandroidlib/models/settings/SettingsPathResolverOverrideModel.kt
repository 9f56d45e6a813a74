/*
 * Holds a read-only list of name/value override pairs, which is empty by default.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsPathResolverOverrideModel(
        val items: List<ItemModel> = emptyList()
) {
    data class ItemModel(
            val name: String = "",
            val value: String = ""
    )
}
