/*
 * Builds a leaderboard header row from a single item by filling five column labels: position,
 * player, today, thru and total score. Each label's text comes from a different item field or
 * extension value and passes through the base class's translator before it is shown. The row sets
 * no click listener.
 */
package com.renrovo.android.pgatour.items.leaderboard

import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extValue

class PgaItemLeaderboardHeaderCell(parent: ViewGroup, item: Item, listener: OnItemGestureListener) : ItemViewAbstract(parent, item, listener, R.layout.item_leaderboard_header_cell) {

    private val labelPos = root.findViewById<TextView>(R.id.label_header_pos)
    private val labelPlayer = root.findViewById<TextView>(R.id.label_header_player)
    private val labelToday = root.findViewById<TextView>(R.id.label_header_today)
    private val labelThru = root.findViewById<TextView>(R.id.label_header_thru)
    private val labelTscore = root.findViewById<TextView>(R.id.label_header_tscore)

    init {
        // The position header is read from the item's subtitle, not from an extension, and orEmpty
        // turns a null subtitle into an empty string.
        labelPos.text = translator.apply(item.subtitle.orEmpty())
        labelPlayer.text = translator.apply(item.title)
        // The extension lookups return nullable values, and orEmpty maps a missing one to an empty
        // string so translator.apply always gets a non-null value.
        labelToday.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_TODAY).orEmpty())
        labelThru.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_THRU).orEmpty())
        labelTscore.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_TSCORE).orEmpty())
    }
}
