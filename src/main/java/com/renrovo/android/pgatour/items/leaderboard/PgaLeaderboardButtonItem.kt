/*
 * Shows the item's translated title on a button and sends taps on that button to clickOnFirstLink.
 */
package com.renrovo.android.pgatour.items.leaderboard

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

/*
  With layout: R.layout.item_leaderboard_button
 */
internal class PgaLeaderboardButtonItem(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_leaderboard_button)
{
    private val openLeaderboardButton = root.findViewById<View>(R.id.open_leaderboard_button)
    private val buttonText = root.findViewById<TextView>(R.id.open_leaderboard_text)

    init {
        buttonText.text = translator.apply(item.title)
        // The listener goes on this button view only, not on root, so the rest of the row gets no
        // click handling from this class.
        openLeaderboardButton.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickOnFirstLink()
            }
        })
    }
}
