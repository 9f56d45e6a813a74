/*
 * Fills a leaderboard player row once, in init, from an Item: the subtitle becomes the position,
 * the title becomes the player, and extension values fill today, thru and total score. The today
 * and total scores are read two ways. As integers they only pick colors by sign, and as raw
 * strings they are what the row shows. A tap anywhere on the row goes to clickOnFirstLink.
 */
package com.renrovo.android.pgatour.items.leaderboard

import android.graphics.PorterDuff
import android.support.graphics.drawable.VectorDrawableCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extInt
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getCustomColor

/*
  With layout: R.layout.item_leaderboard_player_row
 */
internal class PgaItemLeaderboardPlayerRow(parent: ViewGroup, item: Item, listener: OnItemGestureListener)
    : ItemViewAbstract(parent, item, listener, R.layout.item_leaderboard_player_row)
{
    private val labelPos    = root.findViewById<TextView>(R.id.label_pos)
    private val labelPlayer = root.findViewById<TextView>(R.id.label_player)
    private val labelToday  = root.findViewById<TextView>(R.id.label_today)
    private val labelThru   = root.findViewById<TextView>(R.id.label_thru)
    private val labelTscore = root.findViewById<TextView>(R.id.label_tscore)

    init {
        // orEmpty hands the translator an empty string when the item has no subtitle.
        labelPos.text = translator.apply(item.subtitle.orEmpty())
        labelPlayer.text = translator.apply(item.title)

        // If the value reads as an integer, its sign picks the text color: 2 gets the positive
        // color, -1 the negative one and 0 the par color. Otherwise the raw string is shown in the
        // par color.
        val todayScore = item.extInt(ItemExtensions.RESOLVER_LEADERBOARD_TODAY)
        // The total-score tint stays at par unless the total reads as a nonzero integer, so a null
        // total and a 0 total both get the par tint.
        var bkgColor:Int = R.color.leaderboard_score_par
        if( todayScore != null ) {
            labelToday.text = todayScore.toString()
            if( todayScore > 0 ) {
                labelToday.setTextColor(context.getCustomColor(R.color.leaderboard_score_positive))
            }
            else if( todayScore < 0 ) {
                labelToday.setTextColor(context.getCustomColor(R.color.leaderboard_score_negative))
            }
            else {
                labelToday.setTextColor(context.getCustomColor(R.color.leaderboard_score_par))
            }
        }
        else {
            labelToday.text = item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_TODAY)
            labelToday.setTextColor(context.getCustomColor(R.color.leaderboard_score_par))
        }

        labelThru.text = item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_THRU)

        var tscore = item.extInt(ItemExtensions.RESOLVER_LEADERBOARD_TSCORE)

        if( tscore != null ) {
            if( tscore > 0 ) {
                bkgColor = R.color.leaderboard_score_positive
            }
            else if( tscore < 0 ) {
                bkgColor = R.color.leaderboard_score_negative
            }
        }
        else {
            // Only a non-integer total has its text color forced here; integer totals keep the
            // color from the layout.
            labelTscore.setTextColor(context.getCustomColor(R.color.textPrimary))
        }
        labelTscore.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_LEADERBOARD_TSCORE).orEmpty())
        val background = VectorDrawableCompat.create(context.getResources(), R.drawable.bkg_tscore, null)
        // mutate gives this drawable its own state, so the color filter does not tint other rows
        // that load bkg_tscore. If create returns null, the label is left with no background.
        background?.mutate()
        background?.setColorFilter(context.getCustomColor(bkgColor), PorterDuff.Mode.SRC_IN)
        labelTscore.background = background

        root.setOnClickListener( object : View.OnClickListener {
            override fun onClick(v: View?) {
                clickOnFirstLink()
            }
        })
    }
}
