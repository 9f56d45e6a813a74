/*
 * Collects playback statistics from analytics events. onEvent flags error events and otherwise
 * records bitrate samples and per-video watch time. result combines them into an average bitrate
 * and a total time once both kinds of data have arrived.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.divaandroidlib.models.AnalyticEvent
import com.renrovo.divaandroidlib.models.AnalyticsPayload

import kotlin.math.roundToInt

class DivaTrackingHelper {
    /**
     * Keyed by video id, so a later event for the same video replaces the earlier time instead of
     * adding to it: A=10, then A=25, then B=5 sums to 30.
     */
    private var playbacks : MutableMap<String,Int> = mutableMapOf()
    private val bitrates : MutableList<Int> = mutableListOf()

    private var _wasErrors : Boolean = false

    val wasErrors : Boolean get() = _wasErrors

    private fun calculateBitrate(): Int {
        return bitrates.average().roundToInt()
    }

    private fun calculatePlayback(): Int {
        return playbacks.values.sum()
    }

    private fun isError(event: AnalyticEvent): Boolean = when (event.type) {
        "video_drm_error",
        "video_error" -> true
        else -> false
    }

    private fun safeInt(arguments: Map<String, Any>, key:String):Int? =
            arguments[key]?.toString()?.toIntOrNull()

    private fun tryProcessEvent(event: AnalyticEvent) {
        val eventArguments = event.eventArguments
        
        safeInt(eventArguments, "video_current_bitrate")?.let {
            bitrates.add(it)
        }

        val videoId = eventArguments["videoId"]?.toString()
        val timeOnVideo = safeInt(eventArguments, "video_total_time_on_video")

        if (videoId != null && timeOnVideo != null) {
            playbacks[videoId] = timeOnVideo
        }
    }

    /**
     * Both collections must be non-empty, because averaging no bitrates gives NaN, which
     * roundToInt rejects.
     */
    val result : TrackResult? get() =
        if (playbacks.isEmpty() || bitrates.isEmpty())
            null;
        else TrackResult(calculateBitrate(),calculatePlayback())

    fun onEvent(payload: AnalyticsPayload?) {
        payload?.event?.let { event ->
            if (isError(event))
                _wasErrors= true
            else
                tryProcessEvent(event)
        }
    }
    
}
