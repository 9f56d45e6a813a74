/*
 * Adapts the player to the IMA VideoStreamPlayer interface. loadUrl forwards non-null stream URLs
 * through urlEvent, and getContentProgress returns whatever videoProgress the owner last assigned.
 * exoplayerMetadataReceive passes the value of each TXXX text frame to every registered callback
 * as user text. The ad break, ad period and seek hooks only log. dispose clears the event and
 * callbacks.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.android.exoplayer2.metadata.Metadata
import com.renrovo.android.exoplayer2.metadata.id3.TextInformationFrame
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer

class DAIPlayer: VideoStreamPlayer {
    /**
     * The immutable list is replaced on each change; adding the same callback twice stores it
     * twice, and minus drops only one copy.
     */
    private var callbacks = listOf<VideoStreamPlayer.VideoStreamPlayerCallback>()
    /**
     * Stays VIDEO_TIME_NOT_READY until the owner assigns real progress.
     */
    var videoProgress = VideoProgressUpdate.VIDEO_TIME_NOT_READY

    val urlEvent = Event<String>()

    override fun loadUrl(url: String?, subtitles: List<HashMap<String, String>>?) {
        url?.apply {
            urlEvent.trigger(this)
        }
    }

    override fun getContentProgress(): VideoProgressUpdate {
        return videoProgress;
    }

    override fun addCallback(cb: VideoStreamPlayer.VideoStreamPlayerCallback?) {
        cb?.apply{
            callbacks = callbacks.plus(this)
        }
    }

    override fun removeCallback(cb: VideoStreamPlayer.VideoStreamPlayerCallback?) {
        cb?.apply{
            callbacks = callbacks.minus(this)
        }
    }

    override fun onAdBreakStarted() {
        Logger.debug("dai ad break started")
    }

    fun onAdPeriodStarted() {
        Logger.debug("dai ad period started")
    }

    fun onAdPeriodEnded() {
        Logger.debug("dai ad period ended")
    }

    override fun onAdBreakEnded() {
        Logger.debug("dai ad break ended")
    }

    fun seek(position: Long) {
        Logger.debug("dai requested seek at ${position}")
    }

    override fun getVolume(): Int {
        // Volume is always reported as 100.
        return 100;
    }

    fun exoplayerMetadataReceive(metadata: Metadata) {
        for (i in 0 until metadata.length()) {
            val entry = metadata.get(i)

            val frame = entry as? TextInformationFrame

            // Only user-defined TXXX text frames are forwarded, and all other metadata entries are
            // skipped.
            if (frame != null && frame.id == "TXXX") {
                callbacks.forEach {
                    Logger.debug("Meta ${frame.value}")
                    it.onUserTextReceived(frame.value)
                }
            }
        }
    }

    fun dispose() {
        urlEvent.dispose()
        callbacks = listOf()
    }
}
