/*
 * Describes one menu entry whose identity is its id alone.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel

data class MenuItem(val id: String,
                    val title: String,
                    val analyticsTag: String,
                    val type: MenuItemType,
                    val navigationLink: String = "",
                    val pollingInterval: Long = 0,
                    val videoList: SettingsVideoListModel.ItemModel? = null) {

    override fun equals(other: Any?): Boolean {
        val item = other as? MenuItem ?: return false
        // Only id takes part, compared case-insensitively. For example, items with ids "Home" and
        // "home" are equal even if their titles and types differ.
        return id.equals(item.id, ignoreCase = true)
    }
}
