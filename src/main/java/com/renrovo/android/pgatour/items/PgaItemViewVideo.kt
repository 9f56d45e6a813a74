/*
 * Binds one video tile in a feed: title, translated type badge, logo, background image, a lock or
 * play icon, and a duration label for on-demand videos. Storage, the extension resolver and
 * tracking come from the injector through the TypeRef classes. A tap on the video area stores the
 * video id and title, sends a view event, then hands the item with resolved extensions and the
 * chosen link to the gesture listener.
 */
package com.renrovo.android.pgatour.items

import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.Video
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking
import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTrackingEvent
import com.renrovo.android.pgatour.core.analytics.kochaba.StreamType
import com.renrovo.android.pgatour.core.resolvers.DivaExtensionsResolver
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.utils.ItemExtensions
import com.renrovo.android.pgatour.utils.extDouble
import com.renrovo.android.pgatour.utils.extValue
import com.renrovo.android.pgatour.utils.getCustomColor
import com.renrovo.android.pgatour.utils.getLockIcon
import com.renrovo.android.pgatour.utils.getLogoImageWithColor
import com.renrovo.android.pgatour.utils.isUpcoming
import com.renrovo.android.pgatour.utils.videoItemBadgeColor
import org.kodein.di.TT
import org.kodein.di.Instance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class PgaItemViewVideo(view: ViewGroup, item: Item, onItemGestureListener: OnItemGestureListener) : ItemViewAbstract(view, item, onItemGestureListener, R.layout.item_video) {

    // dependencies provided by the injector, resolved lazily on first access
    private val pgaAppStorage: PgaAppStorage by Instance(TT(PgaAppStorageTypeRef()), null).provideDelegate(this, PgaItemViewVideo::pgaAppStorage)
    private val divaResolver: DivaExtensionsResolver by Instance(TT(DivaExtensionsResolverTypeRef()), null).provideDelegate(this, PgaItemViewVideo::divaResolver)
    private val kochavaTracking: KochavaTracking by Instance(TT(KochavaTrackingTypeRef()), null).provideDelegate(this, PgaItemViewVideo::kochavaTracking)
    private val playButton: ImageView = content.findViewById(R.id.play_video_image)
    private val logoImageView: ImageView = content.findViewById(R.id.logo_image)
    private val videoTime: TextView = content.findViewById(R.id.time_label)
    private val tags: TextView = content.findViewById(R.id.tags)
    private val starImage: ImageView = content.findViewById(R.id.star_image)
    private val title: TextView = content.findViewById(R.id.title)
    private val background: ImageView = content.findViewById(R.id.background)
    private val videoDuration: TextView = content.findViewById(R.id.video_duration)
    private val videoContainer: ConstraintLayout = content.findViewById(R.id.video_container)

    init {
        // A tap on the tile outside the video area reports the raw item with no link, unlike the
        // video area's listener below.
        content.setOnClickListener {
            listener.onItemClick(item, null)
        }
        // When findBackgroundImage returns null, no image request is made for the background.
        val imageBackground = findBackgroundImage()
        imageBackground?.let {
            loadImage(it.url, background, R.drawable.bkg_placeholder_black)
        }

        // Asks for the LOGO_A logo in its white variant; without one the logo view is not loaded.
        val logoImageDto = item.getLogoImageWithColor(PgaImageType.LOGO_A.toString(), "white")

        logoImageDto?.let {
            loadImage(it.url, logoImageView, android.R.color.transparent)
        }
        title.text = item.title
        // A missing video-type label becomes an empty string before translation.
        tags.text = translator.apply(item.extValue(ItemExtensions.RESOLVER_VIDEO_TYPE_LABEL).orEmpty())

        // SRC_IN tints the badge's background drawable with the item's badge color and keeps the
        // drawable's shape.
        tags.background.setColorFilter(context.getCustomColor(item.videoItemBadgeColor()), PorterDuff.Mode.SRC_IN)

        // The player link is preferred over the modal video link, then the download link. All may
        // be missing, and the tap then passes a null link.
        var playLink = item.findLink(LinkAction.PLAYER_OPEN)
        if (playLink == null)
            playLink = item.findLink(PgaLinkType.VIDEO_OPEN_MODAL) ?: item.findLink(LinkAction.VIDEO_DOWNLOAD)

        // playLink is fixed at bind time, so every tap on the video area passes the same link.
        videoContainer.setOnClickListener {
            // A missing video id is stored as an empty string together with the title.
            pgaAppStorage.storeVideoNameId(item.extensions[Video.VIDEO_ID.toString()]
                    ?: "", item.title)
            trackingVideo(item)
            // The listener receives the item returned by resolveExtensions, not the bound item.
            onItemGestureListener.onItemClick(divaResolver.resolveExtensions(item), playLink)
        }
        // Upcoming items keep whatever icon the view already has; all others get a lock icon
        // chosen from login state and the stored user's subscriptions.
        if (!item.isUpcoming()) {
            val storedScopes = pgaAppStorage.user.subscriptions
            playButton.setImageDrawable(ContextCompat.getDrawable(context, item.getLockIcon(appStorage.isLoggedIn(), storedScopes)))
        }

        // The duration label is made visible only on this path: the item must be neither live nor
        // upcoming, and the extension must be present and read as a number.
        if (!item.isLive() && !item.isUpcoming()) {
            if (item.extensions.containsKey(ItemExtensions.VIDEO_DURATION_SECONDS.value)) {
                item.extDouble(ItemExtensions.VIDEO_DURATION_SECONDS)?.let {
                    // Seconds become epoch milliseconds, so the formatter reads the duration as a
                    // time of day.
                    val durationVideo = Date((it * 1000).toLong())
                    // format a Time duration.
                    val simpleDateFormat = SimpleDateFormat("h:mm:ss", Locale.getDefault())
                    // fixed whole-hour zone; only the minutes and seconds are read from the formatted text
                    simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT+01:00")
                    val durationFormatted = simpleDateFormat.format(durationVideo)
                    val split = durationFormatted.split(":")
                    // Hours come from the raw seconds, not from the formatter, whose h field runs
                    // 1 to 12 and is shifted by the zone. Example: 3725.5 s formats as "2:02:05",
                    // split gives "02" and "05", hours is 1, so the label reads "1:02:05"; 125 s
                    // gives hours 0 and reads "02:05".
                    val hours = (it / 3600).toLong()
                    videoDuration.text = "" + (
                            if (hours < 1) "" else hours.toString() + ":") +
                            split[1] + ":" + split[2]
                    videoDuration.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun trackingVideo(item: Item) {
        // Sent on every tap of the video area, before navigation is requested, as a VOD view with
        // the item title and id.
        kochavaTracking.sendEvent(KochavaTrackingEvent.VIDEO_VIEW(item.title, item.id, StreamType.VOD))
    }
}
