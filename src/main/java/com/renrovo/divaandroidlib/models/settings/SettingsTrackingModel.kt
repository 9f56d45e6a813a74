/*
 * Collects tracking items, each a type string with up to four optional settings, in the order they
 * are added. Callers append with addTrackingItem and read by index, by size or as a list.
 */
package com.renrovo.divaandroidlib.models.settings

class SettingsTrackingModel {

    private val items = ArrayList<ItemModel>()

    val itemsSize: Int
        get() = items.size

    // Copy of the items, so callers cannot modify the internal list
    val itemsList: List<ItemModel>
        get() = ArrayList(items)


    data class ItemModel(
            var type: String = "",
            var setting1: String? = null,
            var setting2: String? = null,
            var setting3: String? = null,
            var setting4: String? = null
    )

    /**
     * No duplicate check is made, so the same item can appear more than once.
     */
    fun addTrackingItem(itemModel: ItemModel) {
        this.items.add(itemModel)
    }

    /**
     * Throws IndexOutOfBoundsException unless index is in 0 until itemsSize.
     */
    fun getItem(index: Int): ItemModel {
        return items[index]
    }

    /**
     * Returns the internal list itself, so a caller's additions or removals change this model's
     * items and itemsSize.
     */
    fun getItems(): ArrayList<ItemModel> {
        return items
    }
}
