/*
 * Picks a grid layout for a feed row from the display type of its items, and reports one TV row
 * for every item.
 */
package com.renrovo.android.pgatour

import android.content.Context
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import com.renrovo.android.ottframework.ui.feed.elements.ItemGridDisplay
import com.renrovo.android.pgatour.items.PgaDisplayType
import com.renrovo.android.pgatour.items.PgaDisplayTypeMappings

/**
 * Implementation of app layout overrides specific to PGA
 */
class PgaAppLayoutsOverrides(val context: Context) : AppLayoutsOverrides {

    private val landscapeColumns = mapOf(
                PgaDisplayType.VIDEO_ITEM to ItemGridDisplay(4),
                PgaDisplayType.SCHEDULE_HEADER to ItemGridDisplay(1)
    )

    /**
     * Group keys keep the order in which they are first seen, so the first mapped item decides the
     * result. For example, types [unmapped, SCHEDULE_HEADER, VIDEO_ITEM] give ItemGridDisplay(1).
     * A list with no mapped types, or one whose first type is missing from landscapeColumns, gives
     * null.
     */
    override fun gridDisplay(isPortrait: Boolean, items: List<Item>): ItemGridDisplay? {
        return items
                .mapNotNull { PgaDisplayTypeMappings.getByTag(it.rawDisplayType) }
                .groupBy { it }
                .keys.let { if (it.isNotEmpty()) it.first() else null }?.let { landscapeColumns[it] }
    }

    override fun tvRowsCount(item: Item) = 1
}
