/*
 * Hands the IMA ads SDK the latest content playback progress, which callers set through
 * videoProgress and reset to not-ready.
 */
package com.renrovo.divaandroidlib.services.providers

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate

class ContentProgressProvider : com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider {

    override fun getContentProgress(): VideoProgressUpdate = videoProgress

    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY

    fun reset() {
        videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY
    }

}
