/*
 * Grid layout choice: column count and whether cells are square.
 */
package com.renrovo.android.ottframework.ui.feed.elements

data class ItemGridDisplay(val columnsCount: Int, val isSquare: Boolean = false)
