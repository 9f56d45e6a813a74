package com.renrovo.android.pgatour.screens.profile.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

/**
 * The rows of a profile card: one label/value pair a row. A missing value shows as empty text.
 */
class CardAdapter(private val entries: List<Pair<String, String?>>) : RecyclerView.Adapter<CardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
            CardViewHolder(LayoutInflater.from(parent.context), parent)

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val entry = entries[position]
        holder.bind(Pair(entry.first, entry.second ?: ""))
    }

    override fun getItemCount(): Int = entries.size
}
