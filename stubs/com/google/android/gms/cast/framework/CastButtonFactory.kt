// Stand-in for the Cast framework's CastButtonFactory (Google Play services, a device service, not
// rebuilt): points a MediaRouteButton at the cast routes of the shared CastContext's receiver.
package com.google.android.gms.cast.framework

import android.content.Context
import android.support.v7.app.MediaRouteButton
import android.support.v7.media.MediaRouteSelector
import com.google.android.gms.cast.CastMediaControlIntent

object CastButtonFactory {
    @JvmStatic
    fun setUpMediaRouteButton(context: Context, button: MediaRouteButton) {
        val receiverId = CastContext.getSharedInstance(context).receiverApplicationId
        val category = if (receiverId.isNullOrEmpty()) CastMediaControlIntent.CATEGORY_CAST
                       else CastMediaControlIntent.categoryForCast(receiverId)
        button.routeSelector = MediaRouteSelector.Builder().addControlCategory(category).build()
    }
}
