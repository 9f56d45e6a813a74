package com.renrovo.divaandroidlib.services.providers

import android.view.Surface

import com.conviva.a.a.a_2
import com.conviva.a.a.c_2
import com.conviva.a.n
import com.conviva.a.w
import com.conviva.a.y
import com.conviva.d.a.f_2
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayer
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.b_2
import com.renrovo.android.exoplayer2.decoder.DecoderCounters
import com.renrovo.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers

import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ConvivaLoader(val client: n, val viewerId: String, val cdn: String, val playerName: String, val assetName: String, val customData: String, val stringResolverService: StringResolverService, val mediaPlayerService: MediaPlayerService, val isDebug: Boolean): Player.EventListener, VideoRendererEventListener, c_2, a_2 {

    // -2 means there is no active Conviva session
    private var sessionID:Int = -2
    private var player: ExoPlayer? = null

    private var playerStateManager: com.conviva.a.a.n? = null
    private var framerate: Float = 0F
    private var videoBitRate: Int = 0
    private var seeking: Boolean = false
    private var playerAttached: Boolean = false
    private var contentMetadata: w? = null

    init {
        playerStateManager = client.b()
        playerStateManager?.b(stringResolverService.resolve("{diva.MajorVersion}.{diva.MinorVersion}.{diva.patchVersion}"))
        playerStateManager?.a("Diva")
        playerStateManager?.a(this)
        playerStateManager?.a(ConvivaLoader::class.java.simpleName, "4.9.5")
    }

    val handlers = DivaHandlers()

    private fun onBitrateChanged(bitrate: Long?) {
        if (sessionID == -2 || bitrate == null || bitrate <= 0) return
        videoBitRate = bitrate.toInt()
        if (playerStateManager?.g() !== com.conviva.a.a.n.a_2.UNKNOWN) {
            playerStateManager?.a(bitrate.toInt() / 1000);
        }
    }
    
    private fun onFramerateChanged(framerateChanged: Float?) {
        if (sessionID == -2 || framerateChanged == null || framerateChanged <= 0) return
        framerate = framerateChanged
        if (playerStateManager?.g() !== com.conviva.a.a.n.a_2.UNKNOWN) {
            // frameRate goes through getFrameRate, which truncates, so 29.97 is sent as 29.
            contentMetadata?.k = frameRate;
            // Requires contentMetadata to have been set by initSession.
            client.a(sessionID, contentMetadata!!);
        }
    }

    /**
     * "a=1;b=2" gives {a=1, b=2}. Empty segments are dropped, "a=b=c" gives a=c, a segment with no
     * "=" maps to itself, and on a duplicate key the later one wins.
     */
    private fun parseCustomData(data: String): Map<String, String> {
        val customData: Map<String, String>
        customData = data.split(";").filter { it.isNotEmpty() }
                .map {
                    it.split("=")
                }.map { part ->
                    val key = part.firstOrNull()
                    val value = part.lastOrNull()
                    if (key!=null && value!=null){ key to value }
                    else null
                }.filterNotNull().toMap()
        return customData
    }

    fun adEnd() {
        if (sessionID == -2) return;
        try {
            client.a(sessionID);
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    fun adStart(adType: n.b_2){
        if (sessionID == -2) return;
        try {
            client.a(sessionID, n.c_2.SEPARATE, n.a_2.SEPARATE, adType);
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    fun attachPlayer() {
        if (playerAttached) return;
        try {
            client.a(sessionID, playerStateManager);
            player = mediaPlayerService.basicPlayer.player
            mediaPlayerService.basicPlayer.videoBitrateChanged.subscribeCompletion(this){ onBitrateChanged(it)}
            mediaPlayerService.basicPlayer.framerateChanged.subscribeCompletion(this){ onFramerateChanged(it)}

            val d = mediaPlayerService.duration ?: 0
            // Duration is divided by 1000 and truncated, and null or negative becomes 0, so 95500
            // becomes 95.
            contentMetadata?.j = ((if (d > 0) d else 0) / 1000).toInt()

            mediaPlayerService.videoDurationUpdated().subscribe(this) {_ ->
                if (sessionID == -2) return@subscribe
                val d = mediaPlayerService.duration ?: 0
                val duration = ((if (d > 0) d else 0) / 1000).toInt()
                // Metadata is pushed only when the whole-second duration actually changes.
                if (contentMetadata?.j != duration) {
                    contentMetadata?.let {
                        val updated = mediaPlayerService.duration ?: 0
                        it.j = ((if (updated > 0) updated else 0) / 1000).toInt()
                        client.a(sessionID, it)
                    }
                }
            }

            if (isDebug) (player as? SimpleExoPlayer)?.addVideoDebugListener(this);
            // Replays the player's current state at once, so the state manager does not wait for
            // the next change.
            playerAttached = true;
            player?.let {
                it.addListener(this)
                this.onPlayerStateChanged(it.playWhenReady, it.playbackState)
            }
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    @Throws(y::class)
    override fun cleanup() {
        // Unlike closeSession, this lets y propagate and leaves sessionID unchanged.
        if (sessionID != -2) client.b(sessionID)
    }

    fun closeSession() {
        if (sessionID == -2) return
        try {
            client.b(sessionID)
            // sessionID is reset only on success, so after a failure the session still counts as
            // open and a later call tries again.
            sessionID = -2
        } catch (e: y) {
            e.printStackTrace()
        }
    }

    fun detachPlayer() {
        if (sessionID == -2 || !playerAttached) return;
        try {
            player?.apply {
                client.c(sessionID);
            }
            player?.removeListener(this);
            mediaPlayerService.basicPlayer.videoBitrateChanged.unsubscribe(this)
            mediaPlayerService.basicPlayer.framerateChanged.unsubscribe(this)

            if (isDebug) (player as? SimpleExoPlayer)?.removeVideoDebugListener(this);
            player = null;
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
        // Cleared even when detaching threw, so a later attachPlayer can run again.
        playerAttached = false;
    }

    fun dispose() {
        client.a(playerStateManager);
        client.d();
    }

    fun errorSend(errorMessage: String) {
        if (sessionID == -2) return;
        try {
            client.a(sessionID, errorMessage, n.e_2.FATAL);
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    override fun getFrameRate(): Int = framerate.toInt()

    /**
     * Returns -1 when there is no player or the main thread does not answer within 500 ms.
     */
    override fun getPHT(): Long = onMainBlocking(-1L) { player?.currentPosition ?: -1 }

    override fun getSignalStrength(): Double = f_2.d()

    // Runs cb on the main thread and waits up to 500 ms for its result; returns default if it doesn't finish in time
    @Suppress("MemberVisibilityCanBePrivate")
    fun <T>onMainBlocking(default: T, cb:() -> T) : T {
        // Runs cb directly on the main thread, because posting and then waiting there would block
        // the thread meant to run it until the 500 ms timeout.
        if (Thread.currentThread() == handlers.main.looper.thread) {
            return cb()
        }
        val signal = CountDownLatch(1)
        var r : T = default
        handlers.main.post {
            r = cb()
            signal.countDown()
        }

        try {
            // The await result is ignored, so on timeout r still holds default and that is
            // returned.
            signal.await(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return r

    }

    fun initSession(reset: Boolean = true, videoDataModel: VideoDataModel?, resumedFromBackground: Boolean = false) {
        // Does nothing while a session is active.
        if (sessionID != -2) return;
        // With reset false the previous metadata is reused.
        if (reset) {
            contentMetadata = w();
            contentMetadata?.e = viewerId;
            contentMetadata?.d = cdn;
        }
        // Marks a resumed session. Otherwise it drops a flag left in the metadata by an earlier
        // session.
        if (resumedFromBackground) contentMetadata?.apply{
            b = Commons.Maps.mergeStr(b ?: emptyMap(), mapOf("resumedFromBackground" to "true"))
        } else contentMetadata?.b?.remove("resumedFromBackground")
        if (videoDataModel != null) updateData(videoDataModel, null);
        try {
            sessionID = client.a(contentMetadata!!);
        } catch (e: y) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        if (sessionID == -2) return
        // Renderer errors get fixed messages; any other error uses its message, or "Player Error"
        // when there is none.
        val errorMessage = if (error?.type == ExoPlaybackException.TYPE_RENDERER) {
            if (error.rendererException is MediaCodecRenderer.DecoderInitializationException) {
                "Decoder Initialization Error"
            } else {
                "Render Initialization Error"
            }
        } else  error?.message ?: "Player Error"
        // The state is set to STOPPED before the fatal error is reported.
        playerStateManager?.c(com.conviva.a.a.n.a_2.STOPPED)
        playerStateManager?.a(errorMessage, n.e_2.FATAL)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (sessionID == -2) return;
        var metadataChanged = false;
        when (playbackState) {
            Player.STATE_BUFFERING -> playerStateManager?.c(com.conviva.a.a.n.a_2.BUFFERING);
            Player.STATE_READY -> {
                // The first READY after a position discontinuity ends the seek.
                if (seeking) {
                    playerStateManager?.l();
                    seeking = false;
                }
                if (playWhenReady) {
                    // On the first transition to playing, sends the bitrate and framerate that
                    // were held back while the state was UNKNOWN.
                    if (playerStateManager?.g() === com.conviva.a.a.n.a_2.UNKNOWN) {
                        playerStateManager?.a(videoBitRate / 1000)
                        contentMetadata?.k = frameRate;
                        metadataChanged = true;
                    }
                    playerStateManager?.c(com.conviva.a.a.n.a_2.PLAYING);
                } else {
                    playerStateManager?.c(com.conviva.a.a.n.a_2.PAUSED);
                }
            }
            Player.STATE_ENDED -> this.onVideoEnd();
        }
        // Metadata is sent once, after the state handling.
        if (metadataChanged) client.a(sessionID, contentMetadata!!);
    }

    override fun onPositionDiscontinuity(reason: Int) {
        if (sessionID == -2) return
        playerStateManager?.c(player?.currentPosition?.toInt() ?: 0);
        seeking = true;
    }

    fun onVideoEnd() {
        if (sessionID == -2) return;
        playerStateManager?.c(com.conviva.a.a.n.a_2.STOPPED);
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (sessionID == -2) return;
        playerStateManager?.e(width);
        playerStateManager?.d(height);
    }

    fun updateData(videoDataModel: VideoDataModel?, urlTokenized: String?) {
        // Custom tags are rebuilt from scratch on each update.
        if (contentMetadata?.b == null) contentMetadata?.b = LinkedHashMap<String, String>()
        else contentMetadata?.b?.clear()

        val customData: Map<String, String>
        if(this.customData.isNotEmpty()){
            val resolvedCustomData = this.stringResolverService.resolve(this.customData)
            customData = parseCustomData(resolvedCustomData)
        }else{
            // With no configured custom data, the video id and title are used as tags.
            customData = parseCustomData(stringResolverService.resolve("videoId={v.id};title={n:v.title}"));
        }
        // An empty parse result leaves the tags as an empty map.
        if (!customData.isEmpty()) contentMetadata?.b = customData.toMutableMap()
        contentMetadata?.f = this.stringResolverService.resolve(if (this.playerName.isEmpty()) "{p.platform} - {p.device}" else this.playerName);
        contentMetadata?.a = stringResolverService.resolve(if (this.assetName.isEmpty()) "{n:v.title}" else this.assetName);
        // Anything not ON_DEMAND, including a null model, is reported as LIVE.
        contentMetadata?.i = if (videoDataModel?.streamingType === StreamingType.ON_DEMAND) w.a_2.VOD else w.a_2.LIVE;
        // A null urlTokenized keeps the earlier value.
        if (urlTokenized != null) contentMetadata?.g = urlTokenized;

        // Pushes the metadata only while a session is active.
        if (sessionID != -2) client.a(sessionID, contentMetadata!!)
    }

    override fun getBufferLength(): Int {
        // Always -1.
        return -1;
    }

    override fun onDroppedFrames(count: Int, elapsedMs: Long) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    override fun onRenderedFirstFrame(surface: Surface?) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onSeekProcessed() {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) = b_2.a(this, timeline, manifest, reason)
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    override fun onVideoDecoderInitialized(decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}
    override fun onVideoDisabled(counters: DecoderCounters?) {}
    override fun onVideoEnabled(counters: DecoderCounters?) {}
    override fun onVideoInputFormatChanged(format: Format?) {}


}
