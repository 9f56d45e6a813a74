/*
 * Turns player, ad and overlay activity into named analytics events and hands them to two sets of
 * registered listeners. Each public track method picks an event name and builds a small argument
 * map, then calls track. If init has set the collaborators, track looks up two tracking
 * configurations from settings. For each one found, it builds a payload that merges default video
 * and display parameters with the event arguments and sends it to the matching listener list.
 * Several open/close and start/stop pairs keep flags here so that a repeated call sends its event
 * only once. After dispose, events are dropped until init runs again.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.content.res.Configuration
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticEvent
import com.renrovo.divaandroidlib.models.AnalyticOverlayDataModel
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.HDRType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsTrackingModel
import com.renrovo.divaandroidlib.ui.HighlightsMode
import java.util.Date

class AnalyticService : DivaService {

    override var disposables: List<Disposable> = emptyList()

    internal var context: Context? = null
    /**
     * Source of the current VideoDataModel read for every payload; while null, initCheck fails and
     * every event is dropped.
     */
    internal var videoData: VideoDataService? = null
    /**
     * Looks up the tracking configurations by key in track; while null, every event is dropped.
     */
    internal var settings: SettingsService? = null
    /**
     * Supplies the context map and resolves the four configured settings of each payload; while
     * null, every event is dropped.
     */
    internal var resolver: StringResolverService? = null
    /**
     * Gives display mode, orientation and configuration. initCheck does not test it, but
     * generatePayload reads it with a non-null assertion, so it must be set whenever the other
     * three are.
     */
    internal var activity: ActivityService? = null
    /**
     * Receives only payloads built from the "firebase-android" configuration.
     */
    internal var listenersGA: ArrayList<Listener> = arrayListOf()
    /**
     * Receives only payloads built from the "externaltracking-android" configuration.
     */
    internal var listeners: ArrayList<Listener> = arrayListOf()
    /**
     * Only its fullscreen flag is read. When it is null, display_mode is reported as "embed".
     */
    internal var uiService: UIService? = null

    /**
     * Epoch milliseconds stamped by trackModalVideoOpen and subtracted by trackModalVideoClose. It
     * stays 0 until the first open.
     */
    var modalVideoOpenTs: Long = 0
    /**
     * Guard pair for trackTimelineOpen and trackTimelineClose. Open only fires while false and
     * close only while true.
     */
    internal var alternateTimelineOpened = false
    /**
     * Guard pair for the recommendation open and close events, with the same rule as
     * alternateTimelineOpened.
     */
    internal var recommendationOpened = false
    /**
     * Null means neither controlbar event has been sent yet. In that state, the first open and the
     * first close both pass their guards.
     */
    internal var controlBarOpened: Boolean? = null

    /**
     * Set by trackAdStart and cleared by trackAdStop or trackAdManualStop, so ad_start and the two
     * stop events alternate.
     */
    internal var isAdStarted = false
    /**
     * Set by trackAdSingleStart and cleared by trackAdSingleStop or trackAdManualStop.
     */
    internal var isAdSingleStarted = false

    /**
     * Callback for finished payloads. An Exception thrown from receive is caught and logged by the
     * dispatcher, so the remaining listeners still get the payload.
     */
    interface Listener {

        fun receive(payload: AnalyticsPayload)
    }

    /**
     * Builds the base parameters of every event. Display mode, display_mode and orientation are
     * always filled from activity and uiService. Video fields are added only when a VideoDataModel
     * is present, and any field that is null is skipped rather than stored.
     */
    private fun computeDefaultParams(videoDataModel: VideoDataModel?, activity: ActivityService, uiService: UIService?): Map<String, Any> {
        val params = hashMapOf<String, Any>()

        // Each display mode maps to a fixed lowercase string, for example MODAL_360 becomes
        // "modal_360".
        when (activity.currentVideoDisplayMode) {
            ActivityService.VideoDisplayMode.MULTIVIDEO -> addToParamsIfNotNull(params, "video_display_mode", "multivideo")
            ActivityService.VideoDisplayMode.MULTIVIDEO_ZOOMED -> addToParamsIfNotNull(params, "video_display_mode", "multivideo_zoomed")
            ActivityService.VideoDisplayMode.MODE_360 -> addToParamsIfNotNull(params, "video_display_mode", "360")
            ActivityService.VideoDisplayMode.MODE_VR -> addToParamsIfNotNull(params, "video_display_mode", "vr")
            ActivityService.VideoDisplayMode.MODE_SINGLE -> addToParamsIfNotNull(params, "video_display_mode", "single")
            ActivityService.VideoDisplayMode.CHROMECAST -> addToParamsIfNotNull(params, "video_display_mode", "chromecast")
            ActivityService.VideoDisplayMode.MULTICAM -> addToParamsIfNotNull(params, "video_display_mode", "multicam")
            ActivityService.VideoDisplayMode.MULTICAM_360 -> addToParamsIfNotNull(params, "video_display_mode", "multicam_360")
            ActivityService.VideoDisplayMode.MODAL -> addToParamsIfNotNull(params, "video_display_mode", "modal")
            ActivityService.VideoDisplayMode.MODAL_360 -> addToParamsIfNotNull(params, "video_display_mode", "modal_360")
            ActivityService.VideoDisplayMode.MODAL_VR -> addToParamsIfNotNull(params, "video_display_mode", "modal_vr")
            ActivityService.VideoDisplayMode.UNKNOWN -> addToParamsIfNotNull(params, "video_display_mode", "unknown")
        }

        // A null uiService, a null playerSize or a non-fullscreen player all give "embed".
        if (uiService?.playerSize?.isFullscreen == true) {
            addToParamsIfNotNull(params, "display_mode", "fullscreen")
        } else {
            addToParamsIfNotNull(params, "display_mode", "embed")
        }

        // Only PORTRAIT and LANDSCAPE add a key; any other value leaves display_orientation out of
        // the map.
        when (activity.currentOrientation) {
            ActivityService.DisplayOrientation.PORTRAIT -> addToParamsIfNotNull(params, "display_orientation", "portrait")
            ActivityService.DisplayOrientation.LANDSCAPE -> addToParamsIfNotNull(params, "display_orientation", "landscape")
        }

        // Without video data, the event still carries the display parameters gathered above.
        if (videoDataModel == null) {
            return params
        }

        // assetState 2 gives "live" and 3 gives "on demand". Any other state leaves video_type
        // null, so videoType is not added below.
        var video_type: String? = null
        if (videoDataModel.assetState == 2) {
            video_type = "live"
        } else if (videoDataModel.assetState == 3) {
            video_type = "on demand"
        }

        // Each value here is a nullable string; addToParamsIfNotNull drops the nulls, so absent
        // model fields produce no key at all.
        addToParamsIfNotNull(params, "videoId", videoDataModel.videoId)
        addToParamsIfNotNull(params, "thumbnailUrl", videoDataModel.thumbnailUrl)
        addToParamsIfNotNull(params, "videoTitle", videoDataModel.title)
        addToParamsIfNotNull(params, "description", videoDataModel.videoDescription)
        addToParamsIfNotNull(params, "lang", videoDataModel.lang)
        addToParamsIfNotNull(params, "publicationDate", videoDataModel.publicationDate)
        addToParamsIfNotNull(params, "area", videoDataModel.area)
        addToParamsIfNotNull(params, "kind", videoDataModel.kind)
        addToParamsIfNotNull(params, "section", videoDataModel.section)
        addToParamsIfNotNull(params, "tournament", videoDataModel.tournament)
        addToParamsIfNotNull(params, "category1", videoDataModel.category1)
        addToParamsIfNotNull(params, "category2", videoDataModel.category2)
        addToParamsIfNotNull(params, "category3", videoDataModel.category3)
        addToParamsIfNotNull(params, "category4", videoDataModel.category4)
        addToParamsIfNotNull(params, "category5", videoDataModel.category5)
        addToParamsIfNotNull(params, "category6", videoDataModel.category6)
        addToParamsIfNotNull(params, "category7", videoDataModel.category7)
        addToParamsIfNotNull(params, "category8", videoDataModel.category8)
        addToParamsIfNotNull(params, "category9", videoDataModel.category9)
        addToParamsIfNotNull(params, "category10", videoDataModel.category10)
        addToParamsIfNotNull(params, "assetId", videoDataModel.assetId)
        addToParamsIfNotNull(params, "eventId", videoDataModel.eventId)
        addToParamsIfNotNull(params, "isMultistream", videoDataModel.isMultistream)
        // assetState is converted with toString, which never yields null, so this key is always
        // present when a model exists.
        addToParamsIfNotNull(params, "assetState", videoDataModel.assetState.toString())
        addToParamsIfNotNull(params, "videoType", video_type)
        addToParamsIfNotNull(params, "videoSource", videoDataModel.preferredVideoSource.uri)
        addToParamsIfNotNull(params, "timeCodeIn", videoDataModel.timeCodeIn)
        addToParamsIfNotNull(params, "duration", videoDataModel.duration)
        // The trim value is rounded to the nearest whole number before it is stored. For example,
        // 12.6 is sent as "13" and 12.4 as "12".
        if (videoDataModel.trimIn != null) {
            addToParamsIfNotNull(params, "trimIn", Math.round(videoDataModel.trimIn!!.toFloat()).toString())
        }
        if (videoDataModel.trimOut != null) {
            addToParamsIfNotNull(params, "trimOut", Math.round(videoDataModel.trimOut!!.toFloat()).toString())
        }
        addToParamsIfNotNull(params, "preroll", videoDataModel.prerollTemplate)
        addToParamsIfNotNull(params, "postroll", videoDataModel.postrollTemplate)
        // Both 360 fields are converted with toString, so they are always present, even for
        // non-360 videos.
        addToParamsIfNotNull(params, "is360", videoDataModel.is360.toString())
        addToParamsIfNotNull(params, "360_type", videoDataModel.mode360.toString())
        addToParamsIfNotNull(params, "alternateId", videoDataModel.alternateId)
        addToParamsIfNotNull(params, "tags", videoDataModel.tags)

        // Custom attributes are flattened with a prefix. An attribute team=blue becomes the key
        // "customAttributes.team" with value "blue", and null values are skipped.
        val customAttributes = videoDataModel.customAttributes
        for (k in customAttributes.keys) {
            val v = customAttributes[k]

            addToParamsIfNotNull(params, "customAttributes.$k", v)
        }

        return params
    }

    /**
     * Returns a map with only video_protection, or an empty map when either the service or its
     * current video data is missing. The value is the lowercased type of the preferred DRM, or
     * "none" when the preferred source has no DRM or no type.
     */
    private fun computeVideoProtection(): HashMap<String, Any> {
        val params = hashMapOf<String, Any>()

        videoData?.let { service ->
            service.videoData?.let { videoData ->
                val videoProtection = videoData.preferredVideoSource.preferredDrm?.type?.toLowerCase() ?: "none"

                params["video_protection"] = videoProtection
            }
        }

        return params
    }

    /**
     * Builds one payload for one tracking configuration. The event maps are merged into one, and
     * that result is merged after the defaults. The resolver's context map and the four resolved
     * config settings are then wrapped into an AnalyticEvent. track calls this once per
     * configuration found, so defaults are recomputed for each channel.
     */
    private fun generatePayload(type: String, conf: SettingsTrackingModel.ItemModel, interactive: Boolean, vararg eventArguments: Map<String, Any>): AnalyticsPayload {
        val args = Commons.Maps.merge(*eventArguments)
        // Non-null assertions here rely on track having passed initCheck first. The model itself
        // may be null, in which case computeDefaultParams returns display parameters only.
        val videoDataModel = videoData!!.videoData
        val defaultParams = computeDefaultParams(videoDataModel, activity!!, uiService)
        val params = Commons.Maps.merge(defaultParams, args)
        val context = resolver!!.toMap()
        val setting1 = resolver!!.resolve(conf.setting1)
        val setting2 = resolver!!.resolve(conf.setting2)
        val setting3 = resolver!!.resolve(conf.setting3)
        val setting4 = resolver!!.resolve(conf.setting4)
        val e = AnalyticEvent(type, interactive, params, context, setting1, setting2, setting3, setting4)
        return AnalyticsPayload(e)
    }

    /**
     * Tests only settings, resolver and videoData. It logs and returns false if any is null, which
     * makes track drop the event.
     */
    private fun initCheck(): Boolean {
        if (settings == null || resolver == null || videoData == null) {
            Logger.debug("AnalyticProvider NOT initialized")
            return false
        }
        return true
    }

    /**
     * Calls the GA listeners in the order they were added. A listener that throws an Exception is
     * logged and skipped, so later listeners still run.
     */
    private fun dispatchGA(payload: AnalyticsPayload) {
        for (l in listenersGA) {
            try {
                l.receive(payload)
            } catch (e: Exception) {
                Logger.error("Error invoking $l.receive $payload")
            }
        }
    }

    /**
     * Same rule as dispatchGA, for the external tracking listeners.
     */
    private fun dispatch(payload: AnalyticsPayload) {
        for (l in listeners) {
            try {
                l.receive(payload)
            } catch (e: Exception) {
                Logger.error("Error invoking $l.receive $payload")
            }
        }
    }

    /**
     * Central entry point for every event. A null type or missing collaborators drop the event
     * silently apart from a debug log. The GA channel is served first, then the external one. Each
     * channel is skipped when its configuration is absent, and when both are present each gets its
     * own separately built payload.
     */
    fun track(type: String?, interactive: Boolean, vararg eventArguments: Map<String, Any>) {
        type ?: return
        if (!initCheck()) {
            return
        }

        Logger.debug("$type")

        val cfgGA = settings!!.lookupTrackingItem("firebase-android")

        if (cfgGA != null) {
            dispatchGA(generatePayload(type, cfgGA, interactive, *eventArguments))
        }

        val cfg = settings!!.lookupTrackingItem("externaltracking-android")

        if (cfg != null) {
            dispatch(generatePayload(type, cfg, interactive, *eventArguments))
        }

    }

    /**
     * Modal display mode takes priority over the multicam flag. A modal video with multicam true
     * still sends "modalvideo_video360_vr_button_click". Without an activity service, nothing is
     * sent.
     */
    fun track360VrButtonClick(multicam: Boolean) {
        val activity = activity ?: return

        val v = when {
            activity.currentVideoDisplayMode.isModal() -> "modalvideo_video360_vr_button_click"
            multicam -> "multicam_video360_vr_button_click"
            else -> "video360_vr_button_click"
        }
        track(v, true, emptyMap())
    }

    /**
     * Same mode precedence as track360VrButtonClick; sent as interactive.
     */
    fun track360VrButtonCloseClick(multicam: Boolean) {
        val activity = activity ?: return

        val v = when {
            activity.currentVideoDisplayMode.isModal() -> "modalvideo_vr_button_close_click"
            multicam -> "multicam_video360_vr_button_close_click"
            else -> "video360_vr_button_close_click"
        }
        track(v, true, emptyMap())
    }

    /**
     * Same mode precedence as track360VrButtonClick, but sent as non-interactive because it
     * reports a state change rather than a tap.
     */
    fun track360VrDisable(multicam: Boolean) {
        val activity = activity ?: return

        val v = when {
            activity.currentVideoDisplayMode.isModal() -> "modalvideo_vr_disable"
            multicam -> "multicam_video360_vr_disable"
            else -> "video360_vr_disable"
        }
        track(v, false, emptyMap())
    }

    /**
     * Same mode precedence as track360VrButtonClick; sent as non-interactive.
     */
    fun track360VrEnable(multicam: Boolean) {
        val activity = activity ?: return

        val v = when {
            activity.currentVideoDisplayMode.isModal() -> "modalvideo_vr_enable"
            multicam -> "multicam_video360_vr_enable"
            else -> "video360_vr_enable"
        }
        track(v, false, emptyMap())
    }

    /**
     * Same mode precedence as track360VrButtonClick; sent as interactive.
     */
    fun track360VrInteraction(multicam: Boolean) {
        val activity = activity ?: return

        val v = when {
            activity.currentVideoDisplayMode.isModal() -> "modalvideo_vr_interaction"
            multicam -> "multicam_video360_vr_interaction"
            else -> "video360_vr_interaction"
        }
        track(v, true, emptyMap())
    }

    /**
     * No duplicate check is made. A listener added twice receives each GA payload twice.
     */
    fun addListenerForGA(listener: Listener) {
        listenersGA.add(listener)
    }

    /**
     * Removes the listener from both channels. ArrayList.remove takes out only the first
     * occurrence, so a listener added twice needs two calls.
     */
    fun removeListener(listener: Listener) {
        listenersGA.remove(listener)
        listeners.remove(listener)
    }

    /**
     * Sent only while an ad is running. It clears both ad flags, so a following trackAdStop or
     * trackAdSingleStop sends nothing, and the next start calls can fire again.
     */
    fun trackAdManualStop(vararg params: Map<String, Any>) {
        if (!isAdStarted) {
            return
        }
        isAdStarted = false
        isAdSingleStarted = false

        track("ad_manual_stop", false, Commons.Maps.merge(*params))
    }

    /**
     * Ad events without a guard are sent on every call. The vararg maps are merged into one
     * argument map first.
     */
    fun trackAdPauseClick(vararg params: Map<String, Any>) {
        track("ad_pause_click", true, Commons.Maps.merge(*params))
    }

    fun trackAdPlayClick(vararg params: Map<String, Any>) {
        track("ad_play_click", true, Commons.Maps.merge(*params))
    }

    fun trackAdSingleClick(vararg params: Map<String, Any>) {
        track("ad_single_click", false, Commons.Maps.merge(*params))
    }

    fun trackAdSingleFail(vararg params: Map<String, Any>) {
        track("ad_single_fail", false, Commons.Maps.merge(*params))
    }

    fun trackAdSinglePause(vararg params: Map<String, Any>) {
        track("ad_single_pause", false, Commons.Maps.merge(*params))
    }

    fun trackAdSingleResume(vararg params: Map<String, Any>) {
        track("ad_single_resume", false, Commons.Maps.merge(*params))
    }

    fun trackAdSingleSkip(vararg params: Map<String, Any>) {
        track("ad_single_skip", false, Commons.Maps.merge(*params))
    }

    /**
     * Ignored while a single ad is already marked as started. Calling it twice in a row sends
     * ad_single_start once.
     */
    fun trackAdSingleStart(vararg params: Map<String, Any>) {
        if (isAdSingleStarted) {
            return
        }
        isAdSingleStarted = true

        track("ad_single_start", false, Commons.Maps.merge(*params))
    }

    /**
     * Ignored unless a single ad is marked as started. It clears only the single-ad flag and
     * leaves isAdStarted as is.
     */
    fun trackAdSingleStop(vararg params: Map<String, Any>) {
        if (!isAdSingleStarted) {
            return
        }
        isAdSingleStarted = false

        track("ad_single_stop", false, Commons.Maps.merge(*params))
    }

    /**
     * Ignored while an ad is already marked as started.
     */
    fun trackAdStart(vararg params: Map<String, Any>) {
        if (isAdStarted) {
            return
        }
        isAdStarted = true

        track("ad_start", false, Commons.Maps.merge(*params))
    }

    /**
     * Ignored unless an ad is marked as started. Unlike trackAdManualStop, it leaves
     * isAdSingleStarted unchanged.
     */
    fun trackAdStop(vararg params: Map<String, Any>) {
        if (!isAdStarted) {
            return
        }
        isAdStarted = false

        track("ad_stop", false, Commons.Maps.merge(*params))
    }

    /**
     * All four alert events carry the same two keys and differ in name and interactive flag; only
     * the click variants are interactive.
     */
    fun trackAlertClick(videoId: String, alertType: String) {
        track("alert_click", true, hashMapOf(
                Pair("selected_video_id", videoId),
                Pair("alert_type", alertType)))
    }

    fun trackAlertClose(videoId: String, alertType: String) {
        track("alert_close", false, hashMapOf(
                Pair("selected_video_id", videoId),
                Pair("alert_type", alertType)))
    }

    fun trackAlertCloseClick(videoId: String, alertType: String) {
        track("alert_close_click", true, hashMapOf(
                Pair("selected_video_id", videoId),
                Pair("alert_type", alertType)))
    }

    fun trackAlertOpen(videoId: String, alertType: String) {
        track("alert_open", false, hashMapOf(
                Pair("selected_video_id", videoId),
                Pair("alert_type", alertType)))
    }

    /**
     * The chapter list has three events: the user tap (trackChapterBrowserOpen, interactive) and
     * the resulting open and close states (non-interactive).
     */
    fun trackChapterBrowserClosed() {
        track("controlbar_chapter_list_close", false, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackChapterBrowserOpen() {
        track("controlbar_chapter_list_click", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackChapterBrowserOpened() {
        track("controlbar_chapter_list_open", false, hashMapOf(Pair("controlbar_type", "full")))
    }

    /**
     * Start and end are taken from the time property of the chapter's time codes.
     */
    fun trackChapterSelected(chapter: ChapterModel) {
        track("controlbar_chapter_list_item_click", true, hashMapOf(
                Pair("chapter_title", chapter.title),
                Pair("chapter_starttime", chapter.timeCodeIn.time),
                Pair("chapter_endtime", chapter.timeCodeOut.time),
                Pair("controlbar_type", "full")))
    }

    /**
     * Chromecast events pass no argument maps, so their payloads hold only the default parameters.
     */
    fun trackChromecastBackground() {
        track("chromecast_background", false)
    }

    fun trackChromecastClick() {
        track("chromecast_click", true)
    }

    fun trackChromecastClose() {
        track("chromecast_close", false)
    }

    fun trackChromecastForeground() {
        track("chromecast_foreground", false)
    }

    fun trackChromecastOpen() {
        track("chromecast_open", false)
    }

    /**
     * A null or empty play-by-play type is reported as "generic". For example, pbpType "" gives
     * playbyplay_type "generic".
     */
    fun trackCommentaryClick(pbpType: String?, pbpTime: String) {
        val realPbpType = if (pbpType == null || pbpType.isEmpty()) "generic" else pbpType

        track("commentary_click", true, hashMapOf(
                Pair("overlay_id", "commentary"),
                Pair("playbyplay_type", realPbpType!!),
                Pair("playbyplay_time", pbpTime)))
    }

    /**
     * The time spent is forwarded exactly as the caller formatted it.
     */
    fun trackCommentaryClose(time_spent: String) {
        track("commentary_close", false, hashMapOf(
                Pair("overlay_id", "commentary"),
                Pair("section_time_spent", time_spent)))
    }

    /**
     * Same "generic" fallback as trackCommentaryClick, under its own event name.
     */
    fun trackCommentaryMulticam360Click(pbpType: String?, pbpTime: String) {
        val realPbpType: String = if (pbpType == null || pbpType.isEmpty()) "generic" else pbpType

        track("commentary_multicam360_click", true, hashMapOf(
                Pair("overlay_id", "commentary"),
                Pair("playbyplay_type", realPbpType),
                Pair("playbyplay_time", pbpTime)))
    }

    /**
     * Same "generic" fallback as trackCommentaryClick, for the multicam view.
     */
    fun trackCommentaryMulticamClick(pbpType: String?, pbpTime: String) {
        val realPbpType = if (pbpType == null || pbpType.isEmpty()) "generic" else pbpType

        track("commentary_multicam_click", true, hashMapOf(
                Pair("overlay_id", "commentary"),
                Pair("playbyplay_type", realPbpType!!),
                Pair("playbyplay_time", pbpTime)))
    }

    fun trackCommentaryOpen() {
        track("commentary_open", false, hashMapOf(Pair("overlay_id", "commentary")))
    }

    /**
     * Skips only when the bar is already recorded as closed. For example, the calls open, open,
     * close, close send one controlbar_open and one controlbar_close.
     */
    fun trackControlbarClose() {
        if (controlBarOpened == false) {
            return
        }

        controlBarOpened = false
        track("controlbar_close", false, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackControlbarFullscreen() {
        track("controlbar_fullscreen", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackControlbarGoLive() {
        track("controlbar_go_live", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    /**
     * Skips only when the bar is already recorded as open; the initial null state lets the first
     * open through.
     */
    fun trackControlbarOpen() {
        if (controlBarOpened == true) {
            return
        }
        controlBarOpened = true
        track("controlbar_open", false, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackControlbarPause() {
        track("controlbar_pause", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackControlbarPlay() {
        track("controlbar_play", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackControlbarSeekClick() {
        track("controlbar_seek_click", true, hashMapOf(Pair("controlbar_type", "full")))
    }

    fun trackEcommerceIconClick() {
        track("ecommerce_icon_click", true)
    }

    /**
     * The caller's id is sent under the key "extId".
     */
    fun trackEcommerceNotificationClick(extid: String) {
        track("ecommerce_notification_click", true, hashMapOf(Pair("extId", extid)))
    }

    fun trackEcommerceNotificationClose() {
        track("ecommerce_notification_close", false)
    }

    fun trackEcommerceNotificationCloseClick() {
        track("ecommerce_notification_close_click", true)
    }

    fun trackEcommerceNotificationOpen() {
        track("ecommerce_notification_open", false)
    }

    /**
     * Timeline item events share the overlay id "enhancedtimeline". They pass type and time
     * through unchanged.
     */
    fun trackEnhancedTimelineItemClick(type: String, time: String) {
        track("enhanced_timeline_item_click", true, hashMapOf(
                Pair("overlay_id", "enhancedtimeline"),
                Pair("playbyplay_type", type),
                Pair("playbyplay_time", time)))
    }

    fun trackEnhancedTimelineListClose() {
        track("enhanced_timeline_list_close", false, hashMapOf(Pair("overlay_id", "enhancedtimeline")))
    }

    fun trackEnhancedTimelineListCloseClick() {
        track("enhanced_timeline_list_close_click", true, hashMapOf(Pair("overlay_id", "enhancedtimeline")))
    }

    fun trackEnhancedTimelineListItemClick(type: String, time: String) {
        track("enhanced_timeline_list_item_click", true, hashMapOf(
                Pair("overlay_id", "enhancedtimeline"),
                Pair("playbyplay_type", type),
                Pair("playbyplay_time", time)))
    }

    fun trackEnhancedTimelineListMulticam360Click(type: String, time: String) {
        track("enhanced_timeline_list_multicam360_click", true, hashMapOf(
                Pair("overlay_id", "enhancedtimeline"),
                Pair("playbyplay_type", type),
                Pair("playbyplay_time", time)))
    }

    fun trackEnhancedTimelineListMulticamClick(type: String, time: String) {
        track("enhanced_timeline_list_multicam_click", true, hashMapOf(
                Pair("overlay_id", "enhancedtimeline"),
                Pair("playbyplay_type", type),
                Pair("playbyplay_time", time)))
    }

    fun trackEnhancedTimelineListOpen() {
        track("enhanced_timeline_list_open", false, hashMapOf(Pair("overlay_id", "enhancedtimeline")))
    }

    /**
     * Fullscreen changes are sent as non-interactive, while the zoom mode events below are
     * interactive.
     */
    fun trackEnterFullscreen() {
        track("enter_fullscreen", false, hashMapOf())
    }

    fun trackEnterZoomMode() {
        track("enter_zoommode", true, hashMapOf())
    }

    /**
     * The error code is stored as an Int, unlike the string-valued default parameters.
     */
    fun trackErrorDai(errorCode: Int, description: String) {
        track("ssai_request_error", false, hashMapOf(
                Pair("error_code", errorCode),
                Pair("error_description", description)
        ))
    }

    fun trackErrorEntitlement(errorCode: Int) {
        track("entitlement_error", false, hashMapOf(
                Pair("error_code", errorCode)
        ))
    }

    fun trackErrorVideodata(errorCode: Int) {
        track("videodata_error", false, hashMapOf(
                Pair("error_code", errorCode)
        ))
    }

    fun trackExitFullscreen() {
        track("exit_fullscreen", false, hashMapOf())
    }

    fun trackExitZoomMode() {
        track("exit_zoommode", true, hashMapOf())
    }

    /**
     * The mode is sent as the string HighlightsMode.getString gives for it.
     */
    fun trackHighlightsMode(highlightsMode: HighlightsMode) {
        track("highlights_mode", false, hashMapOf(
                Pair("highlights_type", HighlightsMode.getString(highlightsMode))
        ))
    }

    fun trackMenuClick() {
        track("menu_click", true, hashMapOf())
    }

    fun trackMenuClose() {
        track("menu_close", false, hashMapOf())
    }

    fun trackMenuCloseClick() {
        track("menu_close_click", true, hashMapOf())
    }

    /**
     * Sends menu_close only when the current configuration reports landscape orientation. A
     * missing configuration compares unequal and sends nothing.
     */
    fun trackMenuCloseLandscape() {
        activity ?: return

        if (activity?.currentConfiguration?.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            return
        }
        trackMenuClose()
    }

    fun trackMenuItemClick(overlay_id: String) {
        track("menu_item_click", true, hashMapOf(Pair("overlay_id", overlay_id)))
    }

    fun trackMenuOpen() {
        track("menu_open", false, hashMapOf())
    }

    /**
     * Reports whole seconds since trackModalVideoOpen, truncated by integer division. For example,
     * an open at 1,000 ms and a close at 3,999 ms gives "2".
     */
    fun trackModalVideoClose() {
        val nowTs = Date().time
        val milliseconds = nowTs - modalVideoOpenTs
        val seconds = milliseconds / 1000
        track("modalvideo_close", false, hashMapOf(Pair("section_time_spent", "$seconds")))
    }

    fun trackModalVideoCloseClick() {
        track("modalvideo_close_click", true, emptyMap())
    }

    /**
     * The timestamp is stored before the event is sent, so trackModalVideoClose measures from this
     * call.
     */
    fun trackModalVideoOpen() {
        modalVideoOpenTs = Date().time
        track("modalvideo_open", false, emptyMap())
    }

    /**
     * A null duration counts as 0. A value of 1,500 ms is sent as "1".
     */
    fun trackMulticamClose(type: String, timeSpentMilliseconds: Long?) {
        val ms = timeSpentMilliseconds ?: 0
        val seconds = ms / 1000
        track("multicam_close", false, hashMapOf(
                Pair("multicam_type", type),
                Pair("section_time_spent", "$seconds")
        ))
    }

    fun trackMulticamCloseClick(type: String) {
        track("multicam_close_click", true, hashMapOf(Pair("multicam_type", type)))
    }

    /**
     * multicam_content_type is "360" or "standard" depending on is360.
     */
    fun trackMulticamDotsNavigation(type: String, is360: Boolean, videoId: String) {
        val params = hashMapOf<String, Any>()

        params["multicam_type"] = type
        if (is360) {
            params["multicam_content_type"] = "360"
        } else {
            params["multicam_content_type"] = "standard"
        }
        params["selected_video_id"] = videoId

        track("multicam_dots_navigation", true, params)
    }

    fun trackMulticamFieldCameraClick(type: String, selectedVideoId: String, selectedCamId: String) {
        track("multicam_field_camera_click", true, hashMapOf(
                Pair("multicam_type", type),
                Pair("selected_video_id", selectedVideoId),
                Pair("selected_cam_id", selectedCamId)))
    }

    fun trackMulticamFieldClick(type: String) {
        track("multicam_field_click", true, hashMapOf(Pair("multicam_type", type)))
    }

    fun trackMulticamFieldClose(type: String) {
        track("multicam_field_close", false, hashMapOf(Pair("multicam_type", type)))
    }

    fun trackMulticamFieldCloseClick(type: String) {
        track("multicam_field_close_click", true, hashMapOf(Pair("multicam_type", type)))
    }

    fun trackMulticamOpen(type: String) {
        track("multicam_open", false, hashMapOf(Pair("multicam_type", type)))
    }

    /**
     * Builds the same parameters as trackMulticamDotsNavigation under a different event name.
     */
    fun trackMulticamSwipeNavigation(type: String, is360: Boolean, videoId: String) {
        val params = hashMapOf<String, Any>()

        params["multicam_type"] = type
        if (is360) {
            params["multicam_content_type"] = "360"
        } else {
            params["multicam_content_type"] = "standard"
        }
        params["selected_video_id"] = videoId

        track("multicam_swipe_navigation", true, params)
    }

    /**
     * Unlike trackOverlayOpen, this adds the overlay's time spent as section_time_spent.
     */
    fun trackOverlayClose(overlayData: AnalyticOverlayDataModel) {
        track("overlay_close", false, hashMapOf(
                Pair("overlay_id", overlayData.overlay_id),
                Pair("overlay_template", overlayData.overlay_template),
                Pair("overlay_mode", overlayData.overlay_mode),
                Pair("section_time_spent", overlayData.time_spent)))
    }

    fun trackOverlayOpen(overlayData: AnalyticOverlayDataModel) {
        track("overlay_open", false, hashMapOf(
                Pair("overlay_id", overlayData.overlay_id),
                Pair("overlay_template", overlayData.overlay_template),
                Pair("overlay_mode", overlayData.overlay_mode)))
    }

    /**
     * The flag is sent as the string "true" or "false".
     */
    fun trackPlayerOpen(hdrMode: Boolean) {
        track("player_open", false, hashMapOf(Pair("hdr_mode", "$hdrMode")))
    }

    /**
     * Sent only while the recommendation view is recorded as open; this clears the flag.
     */
    fun trackRecommendationClose() {
        if (!recommendationOpened) {
            return
        }
        recommendationOpened = false

        track("recommendation_close", false)
    }

    fun trackRecommendationNextClick() {
        track("recommendation_next_click", true)
    }

    /**
     * Sent only once per open period; a second call before trackRecommendationClose is ignored.
     */
    fun trackRecommendationOpen() {
        if (recommendationOpened) {
            return
        }
        recommendationOpened = true

        track("recommendation_open", false)
    }

    fun trackRecommendationOtherClick() {
        track( "recommendation_other_click", true)
    }

    fun trackRecommendationReplayClick() {
        track("recommendation_replay_click", true)
    }

    fun trackSettingsAudioClick(audioValue: String, audioLang: String, audioDisplayName: String) {
        track("settings_audio_selection", true, hashMapOf(
                Pair("audio_value", audioValue),
                Pair("audio_lang", audioLang),
                Pair("audio_display_name", audioDisplayName)))
    }

    fun trackSettingsClose() {
        track("settings_close", false, hashMapOf())
    }

    fun trackSettingsCloseCaptionClick(ccValue: String, ccLang: String, ccDisplayName: String) {
        track("settings_closed_caption_selection", true, hashMapOf(
                Pair("closed_caption_value", ccValue),
                Pair("closed_caption_lang", ccLang),
                Pair("closed_caption_display_name", ccDisplayName)))
    }

    fun trackSettingsHDRDisable() {
        track("settings_hdr_disable_click", true, hashMapOf())
    }

    fun trackSettingsHDREnable() {
        track("settings_hdr_enable_click", true, hashMapOf())
    }

    fun trackSettingsOpen() {
        track("settings_open", false, hashMapOf())
    }

    fun trackSettingsWizardClick() {
        track("settings_wizard_click", true, hashMapOf())
    }

    fun trackTimelineClick(playByPlayType: String) {
        track("alternate_timeline_item_click", true, hashMapOf(
                Pair("overlay_id", "alternatetimeline"),
                Pair("playbyplay_type", playByPlayType)))
    }

    /**
     * Sent only while the timeline is recorded as open. The seconds are stored as an Int.
     */
    fun trackTimelineClose(openTimeSec: Int) {
        if (!alternateTimelineOpened) {
            return
        }
        alternateTimelineOpened = false

        track("alternate_timeline_close", false, hashMapOf(
                Pair("overlay_id", "alternatetimeline"),
                Pair("section_time_spent", openTimeSec)))
    }

    fun trackTimelineMulticam360Click(playByPlayType: String) {
        track("alternate_timeline_multicam360_click", true, hashMapOf(
                Pair("overlay_id", "alternatetimeline"),
                Pair("playbyplay_type", playByPlayType)))
    }

    fun trackTimelineMulticamClick(playByPlayType: String) {
        track("alternate_timeline_multicam_click", true, hashMapOf(
                Pair("overlay_id", "alternatetimeline"),
                Pair("playbyplay_type", playByPlayType)))
    }

    /**
     * Sets the flag before sending, so repeated opens send one event until trackTimelineClose.
     */
    fun trackTimelineOpen() {
        if (alternateTimelineOpened) {
            return
        }
        alternateTimelineOpened = true

        track("alternate_timeline_open", false, hashMapOf(Pair("overlay_id", "alternatetimeline")))
    }

    fun trackTimelineSwipeNavigation() {
        track("alternate_timeline_swipe_navigation", true, hashMapOf(Pair("overlay_id", "alternatetimeline")))
    }

    /**
     * Adds hdr_type and the video_protection map to every video event. hdr_type falls back to
     * HDRType.none when there is no video data. The + operator returns a new map, so the caller's
     * args stay unchanged, and an hdr_type already in args is replaced.
     */
    fun trackVideo(type: String, interactive: Boolean, args: Map<String, Any>) {
        val hdrType = videoData?.videoData?.let { it.preferredVideoSource?.hdrType } ?: HDRType.none

        track(type, interactive, args + Pair("hdr_type", hdrType.toString()), computeVideoProtection())
    }

    fun trackVideoClose(args: Map<String, Any>) {
        trackVideo("video_close", false, args)
    }

    fun trackVideoDRMError(vararg args: Map<String, Any>) {
        trackVideo("video_drm_error", false, Commons.Maps.merge(*args))
    }

    fun trackVideoEnd(args: Map<String, Any>) {
        trackVideo("video_end", false, args)
    }

    fun trackVideoError(vararg args: Map<String, Any>) {
        trackVideo("video_error", false, Commons.Maps.merge(*args))
    }

    /**
     * Sends only the event type through track, not trackVideo. Its payload therefore has no
     * hdr_type or video_protection.
     */
    fun trackVideoEvent(type: String, currentTime : Long?, currentBitrate : Long?, duration : Long?, totalTimeView : Long?,
                        totalTimePaused : Long?, totalTimeOnVideo : Long?, maxTimerReached : Long?, maxPercentageReach : Long?,
                        currentStatus : Long?, videoSeekTime : Long?) {
        track(type, false, hashMapOf())
    }

    /**
     * Both values are stored as strings and sent as an interactive event.
     */
    fun trackVideoListItemClick(videoListType : String, overlayId : String) {
        val params = hashMapOf<String, Any>()

        params["videolist_type"] = videoListType
        params["overlay_id"] = overlayId

        track("videolist_item_click", true, Commons.Maps.merge(params))
    }

    /**
     * Milestone 0, 1 and 2 map to the 25, 50 and 75 percent events, so 1 sends
     * "video_milestone_50". A null or any other number is logged as an error and nothing is sent.
     */
    fun trackVideoMilestone(milestone: Int?, args: Map<String, Any>) {
        val type: String? = when (milestone) {
            0 -> "video_milestone_25"
            1 -> "video_milestone_50"
            2 -> "video_milestone_75"
            else -> null
        }
        if (type == null) {
            Logger.error("Wrong milestone number: $milestone")
            return
        }

        trackVideo(type, false, args)
    }

    fun trackVideoOpen() {
        trackVideo("video_open", false, hashMapOf())
    }

    fun trackVideoPlaybackInfoEvent(vararg args: Map<String, Any>) {
        trackVideo("video_playback_info_event", false, Commons.Maps.merge(*args))
    }

    fun trackVideoSeek(vararg args: Map<String, Any>) {
        trackVideo("video_seek", false, Commons.Maps.merge(*args))
    }

    fun trackVideoStart(args: Map<String, Any>) {
        trackVideo("video_start", false, args)
    }

    fun trackWizardAutoOpen() {
        track("wizard_auto_open", false)
    }

    /**
     * The open time is stored as an Int, unlike the string seconds of the modal and multicam close
     * events.
     */
    fun trackWizardClose(openTimeSec: Int) {
        track("wizard_close", false, hashMapOf(Pair("section_time_spent", openTimeSec)))
    }

    fun trackWizardOpen() {
        track("wizard_open", false)
    }

    /**
     * Clears the collaborators, so later track calls fail initCheck and drop their events until
     * init runs again. Only listeners is emptied here; listenersGA keeps its entries.
     */
    override fun dispose() {
        super.dispose()

        this.settings = null
        this.resolver = null
        this.videoData = null
        this.activity = null
        this.uiService = null
        listeners.removeAll(listeners)
    }

    /**
     * Skipping nulls keeps the map free of null values, which its non-null Any value type
     * requires.
     */
    private fun addToParamsIfNotNull(params: HashMap<String, Any>, key: String, value: String?) {
        if (value == null) {
            return
        }

        params[key] = value
    }

    /**
     * Must run before any event can be sent, because it sets every collaborator that initCheck and
     * generatePayload read. Calling it again replaces them.
     */
    fun init(settings: SettingsService, resolver: StringResolverService, videoData: VideoDataService, activity: ActivityService, uiService: UIService, context: Context) {
        this.settings = settings
        this.resolver = resolver
        this.videoData = videoData
        this.activity = activity
        this.uiService = uiService
        this.context = context
    }

    /**
     * Registers for the external tracking channel. As with addListenerForGA, duplicates are not
     * checked.
     */
    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

}
