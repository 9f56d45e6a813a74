/*
 * Shows one leaderboard row per hole, with its winner, score, dollar value and an optional player
 * thumbnail. The adapter keeps its own view fields, and ButterKnife re-points them at whichever
 * row is being created or bound. onCreateViewHolder records the layout's default text colors once.
 * onBindViewHolder then fills a row and sets its colors: push rows get the push color, and every
 * other row gets the recorded defaults back. Nothing is shown until updateData supplies a list.
 */
package com.renrovo.android.pgatour.screens.leaderboard

import android.content.res.ColorStateList
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindColor
import butterknife.BindView
import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.data.model.leaderboard.Line
import com.renrovo.android.pgatour.utils.addDollarSign

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware

class LeaderBoardListAdapter(override val kodein: Kodein) : RecyclerView.Adapter<LeaderBoardListAdapter.LeaderBoardViewHolder>(), KodeinAware {
    companion object {
        const val PUSH_KEY = "PUSH"
    }

    /**
     * Set by ButterKnife when the adapter is bound to a row; used for all four texts of a push
     * row.
     */
    @BindColor(R.color.text_color_push)
    @JvmField
    var pushColor = 0

    @BindView(R.id.hole)
    lateinit var hole: TextView

    @BindView(R.id.winner)
    lateinit var winner: TextView

    @BindView(R.id.score)
    lateinit var score: TextView

    @BindView(R.id.value_usd)
    lateinit var value: TextView

    @BindView(R.id.player_icon)
    lateinit var thumbnail: ImageView

    /**
     * Stays null until updateData is called, so getItemCount reports 0 rows.
     */
    private var data: List<Line>? = null

    // Text colors of a freshly inflated row, in the order hole, winner, score, value.
    private var defaultColors: List<ColorStateList>? = null

    override fun getItemCount(): Int = data?.size ?: 0

    /**
     * Replaces the whole list and redraws every visible row, with no per-item change tracking.
     */
    fun updateData(data: List<Line>) {
        this.data = data
        notifyDataSetChanged()
    }


    // Strips the format placeholder from the template URL
    private fun String.getImageUrl(): String {
        // For example, "img/{formatInstructions}.png" becomes "img/.png".
        return this.replace("{formatInstructions}", "")
    }


    override fun onBindViewHolder(holder: LeaderBoardViewHolder, position: Int) {
        // Re-points the adapter's view fields at this row. Without it, the writes below would land
        // on whichever row was bound last.
        ButterKnife.bind(this, holder.itemView)

        data?.let {
            val line = it[position]
            hole.text = line.hole
            winner.text = line.winner.name
            score.text = line.score
            // A null value leaves the text empty rather than showing a bare dollar sign.
            value.text = line.value?.addDollarSign()
            val thumbnailImage  = line.winner.templateUrl
            // A null or blank URL hides the icon but keeps its space (INVISIBLE), so the columns
            // stay aligned.
            if(thumbnailImage != null && thumbnailImage.isNotBlank()){
                thumbnail.visibility = View.VISIBLE
                Glide
                    .with(holder.itemView)
                    .load(thumbnailImage.getImageUrl())
                    .placeholder(R.color.transparent)
                    .into(thumbnail)
            } else {
                thumbnail.visibility = View.INVISIBLE
            }

            // Only an exact, case-sensitive match with "PUSH" counts as a push row.
            if (line.winner.name == PUSH_KEY) {
                hole.setTextColor(pushColor)
                winner.setTextColor(pushColor)
                score.setTextColor(pushColor)
                value.setTextColor(pushColor)
            } else {
                // Rows are recycled, so a row that once showed a push would keep the push color
                // unless the defaults are put back here.
                defaultColors?.let { colors ->
                    hole.setTextColor(colors[0])
                    winner.setTextColor(colors[1])
                    score.setTextColor(colors[2])
                    value.setTextColor(colors[3])
                }
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LeaderBoardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_row_list_leader_board_winners, parent, false)
        // Only the first inflation is bound here, just to read the colors; every row uses the same
        // layout, so one sample is enough.
        if (defaultColors == null) {
            ButterKnife.bind(this, view)
            defaultColors = listOf(hole.textColors, winner.textColors, score.textColors, value.textColors)
        }
        return LeaderBoardViewHolder(view)
    }

    class LeaderBoardViewHolder(textView: View) : RecyclerView.ViewHolder(textView)

}
