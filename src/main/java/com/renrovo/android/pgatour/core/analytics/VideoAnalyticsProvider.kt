/*
 * Turns player analytics events into Adobe Media tracker calls and reports watched time to the
 * rate controller. track picks a handler by the event type string, then forwards every payload to
 * divaTrackingHelper. The handlers share videoState, which decides which calls take effect: a
 * session starts only from IDLE, resume only from PAUSED, and seeks and periodic playhead updates
 * only while PLAYING. Playhead-dependent tracker calls run only when divaTrackingHelper.result is
 * non-null, after pushing its playbackTime. Watched time is summed over play spans and reported on
 * close.
 */
package com.renrovo.android.pgatour.core.analytics

import com.adobe.marketing.mobile.Media
import com.adobe.marketing.mobile.MediaTracker
import com.renrovo.android.ottframework.core.interactors.DivaTrackingHelper
import com.renrovo.android.pgatour.core.rate.PgaRateController
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import util.logging.ErrorLogger
import org.joda.time.Seconds
import org.joda.time.format.PeriodFormatterBuilder

/*
 * A component that manages the video tracking of the DivaVideoPlayer Events by sending events to the Adobe Media Tracker
 */
class VideoAnalyticsProvider(private val rateController: PgaRateController,
                             private val divaTrackingHelper: DivaTrackingHelper) {

    /**
     * Starts IDLE, becomes SESSION_STARTED on session start, PLAYING on play, PAUSED on pause and
     * IDLE again on close.
     */
    private var videoState: VideoState = VideoState.IDLE

    /**
     * Wall-clock millis when the current span began; set at session start and on every play.
     */
    private var videoStartTimeStamp: Long = 0
    /**
     * Milliseconds watched, reset at session start. Example: playing 10 s, pausing, then playing 5
     * s before close gives 15000.
     */
    private var videoViewDuration: Long = 0


    /**
     * Typed nullable, so each tracker call is a safe call that does nothing when it is null.
     */
    private var tracker         : MediaTracker? = Media.createTracker()

    /**
     * Returns whole seconds, because toStandardSeconds drops leftover millis. Example:
     * "1:02:03.500" gives 3723.0.
     */
    private fun getVideoLengthInSeconds(payload: AnalyticsPayload): Double {

        // Expected as hours:minutes:seconds.millis; a missing argument gives a length of 0.
        val eventDuration = payload.event.eventArguments["duration"]?.toString() ?: return 0.0

        // parsePeriod throws on text that does not fit this pattern, and the exception leaves
        // track uncaught.
        val parser = PeriodFormatterBuilder()
                .appendHours()
                .appendSeparator(":")
                .appendMinutes()
                .appendSeparator(":")
                .appendSeconds()
                .appendSeparator(".")
                .appendMillis()
                .toFormatter()

        val seconds: Seconds = parser.parsePeriod(eventDuration).toStandardSeconds()
        return seconds.seconds.toDouble()
    }

    /**
     * Resets the video to start from 0
     */
    private fun resetPlayHeadToZero(action: (() -> Unit)?) {
        tracker?.updatePlayhead(0.0)
        ErrorLogger.log(" ----- VIDEO VIEW ----- RESET ZERO")
        action?.invoke()
    }

    private fun triggerAddFailEvent(payload: AnalyticsPayload) {
        // A non-String value or any failure while reading leaves the id empty in the error
        // message.
        val videoId = try {
            payload.event.eventArguments["videoId"] as? String ?: ""
        } catch (e: Throwable) {
            ""
        }
        tracker?.trackError("ad failed for - videoId:$videoId")
        ErrorLogger.log(" ----- VIDEO VIEW ----- ADD SINGLE FAIL")
    }

    private fun triggerCloseEvent(payload: AnalyticsPayload) {
        // The whole close sequence runs only if divaTrackingHelper.result is non-null; otherwise
        // no session end or watched time is sent, though the state below still returns to IDLE.
        updatePlayHead(action = {
            tracker?.trackSessionEnd()

            if (videoState == VideoState.PLAYING) {
                // Only an open playing span is added here, because pausing already added its span.
                videoViewDuration += (System.currentTimeMillis() - videoStartTimeStamp)
            }

            val videoType = getVideoStreamType(payload)
            rateController.trackVideoWatched(videoViewDuration, videoType)

            ErrorLogger.log("----- VIDEO VIEW -----  CLOSE VideoDuration=$videoViewDuration StreamType=$videoType")
        })

        // Set in either case, so a later player_open or ad_start can open a new session.
        videoState = VideoState.IDLE
    }

    private fun triggerResumeEvent() {
        // video_play in any other state is ignored, leaving first playback to video_start.
        if (videoState == VideoState.PAUSED) {
            triggerVideoPlayStartEvent()
        }
    }

    private fun triggerSeekEvent() {
        if (videoState == VideoState.PLAYING) {
            // Each event is sent after its own playhead update at the same reported position.
            updatePlayHead (action = { tracker?.trackEvent(Media.Event.SeekStart, null, null) } )
            updatePlayHead (action = { tracker?.trackEvent(Media.Event.SeekComplete, null, null) } )
        }
    }

    private fun triggerStartSession(payload: AnalyticsPayload) {
        // Repeated opens, such as ad_start then player_open, start only one session until close.
        if (videoState == VideoState.IDLE) {

            val videoTitle = payload.event.eventArguments["videoTitle"] as? String

            val videoId    = payload.event.eventArguments["videoId"] as? String

            val mediaInfo = Media.createMediaObject(videoTitle,
                    videoId,
                    getVideoLengthInSeconds(payload),
                    getVideoStreamType(payload),
                    Media.MediaType.Video)


            val contextData = hashMapOf<String, String>()
            contextData[AdobeAnalyticsContextKeys.EnvProperty.key]    = AdobeAnalyticsContextValues.GolfTV.value
            contextData[AdobeAnalyticsContextKeys.EnvPlatform.key]    = AdobeAnalyticsContextValues.Android.value

            // The timestamp set below is replaced when play starts, so time before playback is not
            // counted.
            tracker?.trackSessionStart(mediaInfo, contextData)
            videoState          = VideoState.SESSION_STARTED
            videoStartTimeStamp = System.currentTimeMillis()
            videoViewDuration   = 0

            ErrorLogger.log(" ----- VIDEO VIEW ----- VIDEO OPEN")
        }
    }

    private fun triggerTrackComplete() {
        updatePlayHead(action = { tracker?.trackComplete() })
    }

    private fun triggerVideoPauseEvent() {
        if (videoState != VideoState.PAUSED) {
            updatePlayHead(action = { tracker?.trackPause() })

            videoState       = VideoState.PAUSED
            videoViewDuration += (System.currentTimeMillis() - videoStartTimeStamp)

            ErrorLogger.log(" ----- VIDEO VIEW ----- PAUSE  VideoDuration=$videoViewDuration")
        }
    }

    /**
     * resetPlayHead is true only for video_start; resume keeps the current playhead.
     */
    private fun triggerVideoPlayStartEvent(resetPlayHead: Boolean = false) {
        if (resetPlayHead) {
            resetPlayHeadToZero(action = { tracker?.trackPlay()  })
        }
        else {
            tracker?.trackPlay()
        }

        videoState = VideoState.PLAYING
        videoStartTimeStamp = System.currentTimeMillis()
    }


    private fun updatePlayHead(action: (() -> Unit)?){
        divaTrackingHelper.result?.let {
            val playbackTime = it.playbackTime
            tracker?.updatePlayhead(playbackTime.toDouble())
            ErrorLogger.log(" ----- VIDEO VIEW ----- PLAYHEAD UPDATE:$playbackTime")
            action?.invoke()
        }
    }

    private fun updatePlayheadPositionIfPlaying() {
        if (videoState == VideoState.PLAYING) {
            updatePlayHead(null)
            ErrorLogger.log(" ----- VIDEO VIEW ----- PLAYING  VideoStartTimeStamp=$videoStartTimeStamp")
        }
    }

    fun track(payload: AnalyticsPayload) {

        // Types with no branch, or with an empty one, only reach the forwarding call below.
        when (payload.event.type) {
            "player_open" -> triggerStartSession(payload)

            "ad_start" -> {
                triggerStartSession (payload)
                ErrorLogger.log(" ----- VIDEO VIEW ----- ad_start")
            }

            "video_play" -> {
                triggerResumeEvent()
            }
            "controlbar_play" -> {
            }

            "video_pause" -> {
                triggerVideoPauseEvent()
            }

            "video_start" -> {
                triggerVideoPlayStartEvent(resetPlayHead = true)
            }

            "video_seek" -> {
                triggerSeekEvent()
            }

            "video_end" -> {
              triggerTrackComplete()
            }

            "video_close" -> {
                triggerCloseEvent(payload)
            }


            "ad_single_fail" -> {
                triggerAddFailEvent(payload)
            }

            "video_playback_info_event" -> {
                updatePlayheadPositionIfPlaying()
            }

            "ad_single_start" -> {
                ErrorLogger.log(" ----- VIDEO VIEW ----- ad_single_start")
            }

            "ad_single_stop" -> {
                ErrorLogger.log(" ----- VIDEO VIEW ----- ad_single_stop")
            }

            "ad_stop" -> {
                ErrorLogger.log(" ----- VIDEO VIEW ----- ad_stop")
            }

            "video_open" -> {
            }

            "menu_open" -> {
                ErrorLogger.log(" ----- VIDEO VIEW ----- menu_open")
            }

        }

        divaTrackingHelper.onEvent(payload)
    }

    companion object
}

/**
 * Any videoType other than exactly "on demand", including a missing one, is reported as live.
 */
private fun getVideoStreamType(payload: AnalyticsPayload) : String = if (payload.event.eventArguments["videoType"] == "on demand") "vod" else "live"
