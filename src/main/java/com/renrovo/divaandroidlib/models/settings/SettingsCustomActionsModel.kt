package com.renrovo.divaandroidlib.models.settings

/** The host's custom action buttons: an id, an icon URL and the tag sent with analytics. */
class SettingsCustomActionsModel {
    val items = mutableListOf<ItemModel>()

    class ItemModel {
        var id: String? = null
        var icon: String? = null
        var analyticsTag: String? = null
    }
}
