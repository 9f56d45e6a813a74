// Stand-in for Adobe Experience Platform Mobile's Media (media analytics), which is not served. A
// plain analytics stand-in: the tracker logs each call and sends nothing.
package com.adobe.marketing.mobile

import android.util.Log

object Media {
    enum class MediaType { Video, Audio }

    enum class Event { SeekStart, SeekComplete }

    @JvmStatic
    fun createTracker(): MediaTracker = MediaTracker()

    @JvmStatic
    fun createMediaObject(name: String?, id: String?, length: Double, streamType: String, mediaType: MediaType): Map<String, Any?> =
        mapOf("name" to name, "id" to id, "length" to length, "streamType" to streamType, "mediaType" to mediaType)
}

class MediaTracker {
    private fun log(call: String) = Log.d("MediaTracker", call)

    fun trackSessionStart(mediaInfo: Map<String, Any?>, contextData: Map<String, String>?) = log("sessionStart $mediaInfo")
    fun trackSessionEnd() = log("sessionEnd")
    fun trackPlay() = log("play")
    fun trackPause() = log("pause")
    fun trackComplete() = log("complete")
    fun trackError(errorId: String) = log("error $errorId")
    fun trackEvent(event: Media.Event, info: Map<String, Any>?, contextData: Map<String, String>?) = log("event $event")
    fun updatePlayhead(time: Double) = log("playhead $time")
}
