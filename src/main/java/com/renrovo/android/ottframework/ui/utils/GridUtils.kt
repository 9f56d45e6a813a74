/*
 * Lays out the children of a GridLayout as equal-width columns with gutters between them. The
 * usable width is the screen width minus the grid's own left and right margins, and each cell gets
 * (usable width − (columns − 1) × margin) / columns. For example, 1000 px, 3 columns and a margin
 * of 20 give (1000 − 40) / 3 = 320. Each child gets half the margin on its inner sides and none on
 * the grid's outer edges, so two neighbouring halves add up to one full margin.
 */
package com.renrovo.android.ottframework.ui.utils

import android.view.ViewGroup
import android.widget.GridLayout

import com.renrovo.android.ottframework.ui.feed.elements.ItemGridDisplay

private fun getAvailableWidth(
    gridView: GridLayout,
    screenWidth: Int
): Int {
    val layoutParams = gridView.layoutParams
    // Falls back to the full screen width when the grid's params do not carry margins.
    return (layoutParams as? ViewGroup.MarginLayoutParams)?.let { screenWidth - it.leftMargin - it.rightMargin }
        ?: screenWidth
}

/**
 * Makes width of cell uniform and useful height
 */
fun makeCells(
    gridView: GridLayout,
    itemGridDisplay: ItemGridDisplay,
    screenWidth: Int,
    margin: Int
) {
    gridView.columnCount = itemGridDisplay.columnsCount
    // Integer division drops any remainder, and columnsCount must be above zero or this division
    // throws.
    val cellWidth =
        (getAvailableWidth(gridView, screenWidth) - (itemGridDisplay.columnsCount - 1) * margin) / itemGridDisplay.columnsCount
    for (index in 0 until gridView.childCount) {
        // Every child must be a ViewGroup whose layoutParams are MarginLayoutParams, or these
        // casts throw.
        val child = gridView.getChildAt(index) as ViewGroup
        val leftColumn = (index % itemGridDisplay.columnsCount == 0)
        val rightColumn =
            ((index + 1) % itemGridDisplay.columnsCount == 0)
        val firstRow = index < itemGridDisplay.columnsCount
        // With 7 children and 3 columns, (7 - 1) / 3 * 3 = 6, so only index 6 counts as last row.
        val lastRow =
            index >= (gridView.childCount - 1) / itemGridDisplay.columnsCount * itemGridDisplay.columnsCount
        val params = child.layoutParams as ViewGroup.MarginLayoutParams
        params.width = cellWidth
        params.height = if (itemGridDisplay.isSquare) {
            cellWidth
        } else {
            // Non-square cells keep the height they already had.
            child.layoutParams.height
        }
        params.topMargin = if (firstRow) 0 else margin / 2
        params.bottomMargin = if (lastRow) 0 else margin / 2
        params.leftMargin = if (leftColumn) 0 else margin / 2
        params.rightMargin = if (rightColumn) 0 else margin / 2
        child.layoutParams = params
    }
}
