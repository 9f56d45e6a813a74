/*
 * Holds and fills one card row of a RecyclerView list, inflated from content_card without
 * attaching it to the parent.
 */
package com.renrovo.android.pgatour.screens.profile.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.renrovo.android.pgatour.R

class CardViewHolder(inflater: LayoutInflater,
                     parent: ViewGroup
) : RecyclerView.ViewHolder(inflater.inflate(R.layout.content_card, parent, false)) {

    private val title: TextView? = itemView.findViewById(R.id.item_title)
    private val text: TextView? = itemView.findViewById(R.id.item_text)

    /**
     * Writes the pair's first value to the title and its second to the text; a view that was not
     * found is skipped.
     */
    fun bind(entry: Pair<String, String>) {
        title?.text = entry.first
        text?.text = entry.second
    }
}
