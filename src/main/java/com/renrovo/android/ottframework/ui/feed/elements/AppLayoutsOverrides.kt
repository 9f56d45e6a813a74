/*
 * Per-app hooks for TV row counts per item and grid column layout.
 */
package com.renrovo.android.ottframework.ui.feed.elements

import com.renrovo.android.ottframework.core.dto.Item

interface AppLayoutsOverrides
{
    fun tvRowsCount(item: Item): Int
    fun gridDisplay(isPortrait: Boolean, items: List<Item>): ItemGridDisplay?
}
