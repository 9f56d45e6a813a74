/*
 * Shows a list of principle partner items in a RecyclerView, binding each row through
 * PrinciplePartnersViewHolder from the item_principle_partners layout.
 */
package com.renrovo.android.pgatour.screens.partners

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersItem
import com.renrovo.android.pgatour.R

class PrinciplePartnersAdapter : RecyclerView.Adapter<PrinciplePartnersViewHolder>() {
  /**
   * Assigning a new list redraws every row at once; old and new items are not diffed.
   */
  var partners = listOf<PrinciplePartnersItem>()
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  override fun getItemCount() = partners.size

  override fun onBindViewHolder(holder: PrinciplePartnersViewHolder, position: Int) {
    holder.bind(partners[position])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrinciplePartnersViewHolder {
    return LayoutInflater.from(parent.context).let {
      // attachToRoot is false because RecyclerView attaches the row view itself.
      PrinciplePartnersViewHolder(it.inflate(R.layout.item_principle_partners, parent, false))
    }
  }
}
