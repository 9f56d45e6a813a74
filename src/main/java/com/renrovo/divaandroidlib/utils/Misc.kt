/*
 * Holds stateless helpers that build the title with its score, pick a device type, test whether
 * text is an IP address and scale a colour's alpha.
 */
package com.renrovo.divaandroidlib.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodySrm
import com.renrovo.divaandroidlib.services.VocabularyService

object Misc {

    /** The video's title, followed by the current score when the score is shown for it. */
    @JvmStatic
    fun getVideoTitle(settings: SettingsModel?, videoData: VideoDataModel?, scoreItem: PlayByPlay?): String {
        val title = videoData?.title ?: ""
        val score = scoreItem?.body as? PlayByPlayBodySrm ?: return title
        // A null flag counts as shown. Only an explicit false in either the settings or the
        // video's capabilities hides the score.
        val scoreShown = settings?.behaviour?.isScoreEnabled != false && videoData?.capabilities?.score != false
        // trim removes the leading space when the title is empty. For example, "" with a score of
        // 2 and 1 gives "2 - 1".
        return if (scoreShown) "$title ${score.scoreA} - ${score.scoreB}".trim() else title
    }

    /** The camera name of a multicam video, translated. */
    @JvmStatic
    fun getVideoCamId(videoData: VideoDataModel?, vocabularyService: VocabularyService): String =
            videoData?.camId?.let { vocabularyService.getTranslation(it) } ?: ""

    /** "TV", "Tablet" or "Smartphone". */
    @JvmStatic
    fun deviceType(context: Context?): String = when {
        Commons.Android.isTv(context) -> "TV"
        // An Activity is classed by isSmartPhone.
        context is Activity && !Commons.Android.isSmartPhone(context) -> "Tablet"
        // Any other context is classed by its configured screen size: LARGE or XLARGE counts as a
        // tablet.
        context != null && context !is Activity && (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE -> "Tablet"
        else -> "Smartphone"
    }

    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)$")
    private val IPV6 = Regex("^[0-9a-fA-F:]+$")

    @JvmStatic
    fun isIpAddress(text: String?): Boolean {
        val value = text?.trim() ?: return false
        // The IPv6 test only checks for hex digits and colons, with at least one colon. So "::1"
        // passes, and so does any string of colons.
        return IPV4.matches(value) || (value.contains(':') && IPV6.matches(value))
    }

    /** color with its alpha set to alpha (0..1). */
    @JvmStatic
    fun getColorWithAlpha(color: Int, alpha: Float): Int =
            Color.argb(Math.round(Color.alpha(color) * alpha), Color.red(color), Color.green(color), Color.blue(color))
}
