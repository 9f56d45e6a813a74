/*
 * Reads typed values and flags from an Item's string extensions map and its images, and derives UI
 * choices such as badge colour, lock icon and minimum subscription weight. ItemExtensions holds
 * the extension keys, and the ext readers look them up and convert them, returning null when a key
 * is absent or cannot be converted. The boolean and icon helpers build on those readers. Video
 * items can be put into an Intent, and setAdId fills in the advertising ID on a background
 * coroutine.
 */
package com.renrovo.android.pgatour.utils

import android.content.Context
import android.content.Intent
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.renrovo.android.ottframework.core.dto.Image
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Video
import com.renrovo.android.ottframework.core.dto.isUserTypesEmpty
import com.renrovo.android.ottframework.core.dto.setAAID
import com.renrovo.android.ottframework.core.dto.userTypes
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.dto.PgaUserSkus
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Each constant's value is the key used in Item.extensions, e.g. DATE_START reads "start-date".
 */
enum class ItemExtensions(val value: String) {
    RESOLVER_CAPTION_BUTTON_SUBSCRIBE("subscribeButtonCaption"),
    RESOLVER_CAPTION_BUTTON_LOGIN("loginButtonCaption"),
    RESOLVER_CAPTION_BUTTON_WATCHNOW("watchNowButtonCaption"),
    RESOLVER_USER_TYPES("userTypes"),
    RESOLVER_VIDEO_TYPE("videoType"),
    RESOLVER_VIDEO_TYPE_LABEL("videoTypeLabel"),
    RESOLVER_CAPTION_TOUR_SCHEDULE("tourScheduleCaption"),
    RESOLVER_CAPTION_TOUR_STATE_LABEL("tourLabel"),
    ADV_HREF("href"),
    ADV_NETWORK_ID("networkId"),
    ADV_PLAYER_PROFILE("playerProfile"),
    ADV_SSID("csid"),
    ADV_CUSTOM_ID("customId"),
    ADV_COUNTRYCODE("countryCode"),
    ADV_FRANCHISE("franchise"),
    ADV_PAGE_TYPE("pageType"),
    ADV_USER_TYPE("userType"),
    ADV_SMARTPHONE_WIDTH("smartphoneWidth"),
    ADV_SMARTPHONE_HEIGHT("smartphoneHeight"),
    ADV_TABLET_WIDTH("tabletWidth"),
    ADV_TABLET_HEIGHT("tabletHeight"),
    ADV_TOUR("tour"),
    DATE_START("start-date"),
    DATE_END("end-date"),
    DATE_START_CC("startDate"),
    DATE_END_CC("endDate"),
    RESOLVER_LEADERBOARD_TODAY ("leaderboardToday"),
    RESOLVER_LEADERBOARD_THRU ("leaderboardThru"),
    RESOLVER_LEADERBOARD_TSCORE ("leaderboardScore"),
    APPBAR_LOGO_TYPE("logoType"),
    PRESENTED_BY_TEXT("presentedByText"),
    PRESENTED_BY_LOGO("presentedByLogo"),
    VIDEO_DURATION_SECONDS("durationInSeconds");
}

/**
 * A null item adds nothing, and a non-null one is added only if it passes isVideoItem.
 */
fun Item?.addVideoItemToIntent(intent: Intent) {
    if (this != null) {
        initPassedVideoItem(intent)
    }
}

fun Item.extDate(extension: ItemExtensions): Calendar?
{
    var calendar: Calendar? = null;
    if (extensions.containsKey(extension.value)) {
        // Expects UTC ISO-style timestamps with milliseconds and a literal Z; text that fails to
        // parse leaves the result null.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        format.timeZone = TimeZone.getTimeZone("UTC")
        var parsedDate: Date? = null
        try {
            val rawValue = extensions[extension.value] ?: throw NullPointerException()
            parsedDate = format.parse(rawValue)
            calendar = Calendar.getInstance()
            if (parsedDate != null) calendar.time = parsedDate else throw NullPointerException()
        } catch (e: ParseException) {
        }
    }
    return calendar
}

fun Item.extDouble(extension: ItemExtensions): Double?
{
    // Non-numeric text yields null.
    return extensions[extension.value]?.let {
        return it.toDoubleOrNull()
    }
}

fun Item.extInt(extension: ItemExtensions): Int?
{
    // Non-integer text such as "3.5" yields null.
    return extensions[extension.value]?.let {
        return it.toIntOrNull()
    }
}

fun Item.extValue(extension: ItemExtensions): String?
{
    return extensions[extension.value]?.let {
        it as String
    }
}

/**
 * A match on the parsed type wins over any rawType match, even when the rawType match comes
 * earlier in the list.
 */
fun Item.getImage(name: String): Image?
{
    return images.firstOrNull { it.type.toString() == name } ?: images.firstOrNull { it.rawType == name }
}

fun Item.initPassedVideoItem(intent: Intent) {
    if (isVideoItem()) {
        intent.putExtra("ITEM", this)
    }
}

fun Item.isSlugItemLive(): Boolean
{
    // Compares the raw value without trimming, unlike isUpcoming.
    return extensions["videoType"] == "videoIsLive"
}

fun Item.isUpcoming(): Boolean
{
    val status = extValue(ItemExtensions.RESOLVER_VIDEO_TYPE)?.trim() ?: ""
    return status == "videoIsUpcoming"
}

fun Item.isRegistrationItem(): Boolean
{
    return !(extensions[ItemExtensions.RESOLVER_CAPTION_BUTTON_SUBSCRIBE.value] as CharSequence?).isNullOrEmpty()
}

fun Item.isVideoItem(): Boolean
{
    // True when the item has a video ID extension or a non-empty id, has at least one extension,
    // and is not a page layout item.
    return (!(extensions[Video.VIDEO_ID.value] as CharSequence?).isNullOrEmpty() || !id.isNullOrEmpty()) && extensions.isNotEmpty() && !rawDisplayType.contains("d3:layout:item:page")
}

fun Item.videoItemBadgeColor(): Int
{
    // Only live items get the primary colour; upcoming, on-demand and all other items share the
    // category colour.
    val status = extValue(ItemExtensions.RESOLVER_VIDEO_TYPE)?.trim() ?: ""
    return when (status) {
        "videoIsLive" -> R.color.colorPrimary
        "videoIsUpcoming",
        "videoIsOndemand" -> R.color.button_bkg_category_name
        else -> R.color.button_bkg_category_name
    }
}

fun Item.setAdId(context: Context?) {
    context?.let { cntx ->
        GlobalScope.launch(Dispatchers.IO) {
            Timber.i("Retrieving AAID async")
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(cntx)
                if (adInfo != null) {
                    Timber.i("Retrieved AAID: " + adInfo.id)
                    // A null ID leaves the item unchanged, and any failure is only logged.
                    adInfo.id?.let { this@setAdId.setAAID(it) }
                }
            } catch (ex: Exception) {
                Timber.e(ex.localizedMessage)
            }
        }
    }
}

/***********************************************************************
 * Calculate lock icon to override Tags resource on Item
 **********************************************************************/
fun Item.getLockIcon(logged: Boolean, subscriptions: List<String>): Int {
    val itemTags = extValue(ItemExtensions.RESOLVER_USER_TYPES)?.toLowerCase(Locale.getDefault())?.trim() ?: ""
    // Matching is by substring on lowercased tags, so a subscription "basic" matches the tags
    // "basic,premium" and returns the play icon before the tag checks run.
    val isSubscribed = subscriptions.map { it.trim().toLowerCase(Locale.getDefault()) }.any { itemTags.contains(it) }
    // The later checks run in this order and compare subscriptions as given, without trimming or
    // lowercasing; tags containing both basic and premium follow the basic rule.
    return when {
        isSubscribed                    -> R.drawable.ic_play
        itemTags.contains("guest")      -> R.drawable.ic_play
        itemTags.contains("registered") -> if (logged) R.drawable.ic_play else R.drawable.ic_lock
        itemTags.contains("basic")      -> if (subscriptions.contains("premium") || subscriptions.contains("basic")) R.drawable.ic_play else R.drawable.ic_lock_basic
        itemTags.contains("premium")    -> if (subscriptions.contains("premium")) R.drawable.ic_play else R.drawable.ic_lock_pro
        else                            -> R.drawable.ic_lock
    }
}

fun Item.getMinimumSubscriptionWeight(): Int {
    // Items with no user types need only the Registered tier.
    if (isUserTypesEmpty()) {
        return PgaUserSkus.Registered.weight
    }
    // Starts at the PremiumMonthly weight and lowers it to the smallest parsed user type weight;
    // the result is one below that, e.g. a smallest weight of 3 returns 2.
    var minSku = PgaUserSkus.PremiumMonthly.weight
    userTypes?.let { userTypes ->
        for (s in userTypes) {
            val sku = PgaUserSkus.parseSubscription(s)
            minSku = Math.min(sku, minSku)
        }
    }
    return minSku - 1
}

fun Item.getLogoImageWithColor(rawType: String, color: String): Image? {
    return images.firstOrNull {
        // Logo variants are keyed by rawType joined to the colour with a colon, e.g. logo and dark
        // give logo:dark.
        it.rawType == "$rawType:$color"
    }
}

fun Item.getTourSlug(): String? {
    val tourSlug = extensions["tourSlug"]
    // Blank and missing slugs both become null.
    return if (tourSlug.isNullOrBlank()) null else tourSlug
}

/**
 * Only the text true, in any letter case, counts; a missing key gives false.
 */
val Item.isLive: Boolean
    get() = extensions["isLive"]?.toBoolean() == true
