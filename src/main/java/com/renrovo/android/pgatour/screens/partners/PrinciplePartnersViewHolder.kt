/*
 * Binds one partner row: it loads the chosen logo image into the row's ImageView and makes a tap
 * open the partner's first link in a browser through an ACTION_VIEW intent.
 */
package com.renrovo.android.pgatour.screens.partners

import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrinciplePartnersItem
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.getWhiteOrFirst
import com.renrovo.android.ottframework.ui.utils.glideLoadFormatedHeightUrl
import com.renrovo.android.pgatour.R
import kotlinx.android.extensions.LayoutContainer

class PrinciplePartnersViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
  fun bind(item: PrinciplePartnersItem) {
    // Rows lacking either images or links get an empty logo and no click listener.
    if (!item.images.isNullOrEmpty() && !item.links.isNullOrEmpty()) {
          containerView.findViewById<ImageView>(R.id.iv_principle_partners_logo).let {
            // getWhiteOrFirst picks the image, but the click target is always the first link,
            // whichever image was chosen.
            item.getWhiteOrFirst()?.let { image ->
              it.glideLoadFormatedHeightUrl(image.href, 196)
              it.setOnClickListener {
                openUrlInBrowser(item.links!!.first().href)
              }
            }
          }
    } else {
      containerView.findViewById<ImageView>(R.id.iv_principle_partners_logo).let {
        it.setImageDrawable(null)
        it.setOnClickListener(null)
      }
    }
  }

  internal fun openUrlInBrowser(url: String) {
    // The intent goes to whatever app handles the URL's scheme and is started from the row's own
    // context.
    containerView?.context?.startActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)))
  }
}
