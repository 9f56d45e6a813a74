/*
 * Holds a list of media-tracking items, each a type string plus nine nullable settings slots.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsMediaTrackingModel {

    /**
     * Starts empty and is reassigned as a whole, since the declared type is read-only List.
     */
    var items : List<ItemModel> = emptyList<ItemModel>().toMutableList()

    /**
     * A plain class rather than a data class, so items compare by reference; every field defaults
     * to null.
     */
    class ItemModel(
            var type : String? = null,
            var settings1 : String? = null,
            var settings2: String? = null,
            var settings3: String? = null,
            var settings4: String? = null,
            var settings5: String? = null,
            var settings6: String? = null,
            var settings7: String? = null,
            var settings8: String? = null,
            var settings9: String? = null
            )
}
