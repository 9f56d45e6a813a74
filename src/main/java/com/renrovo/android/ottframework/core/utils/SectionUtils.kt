/*
 * Flattens sections into one item list, keeping category order within each section and section
 * order across the list. Each access builds a new list.
 */
package com.renrovo.android.ottframework.core.utils

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section

val Section.items: List<Item>
    get() {
        val allItems: ArrayList<Item> = ArrayList()
        categories.forEach {
            allItems.addAll(it.items)
        }

        return allItems
    }

val List<Section>.items: List<Item>
    get() {
        val allItems: ArrayList<Item> = ArrayList()
        forEach {
            allItems.addAll(it.items)
        }

        return allItems
    }
