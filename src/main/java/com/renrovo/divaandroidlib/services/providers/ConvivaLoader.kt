/*
 * Reports playback of the app's ExoPlayer to Conviva analytics through a single session whose id
 * is kept in sessionID, with -2 marking that no session is open. The expected order is initSession
 * to create the session from ContentMetadata, then attachPlayer, then detachPlayer and
 * closeSession, with dispose releasing the client at the end. While attached, ExoPlayer callbacks
 * and the bitrate, framerate and duration events from mediaPlayerService are turned into
 * PlayerStateManager states and metadata updates. Every Conviva call that throws ConvivaException
 * is caught, and most handlers then reset sessionID to -2, so later calls do nothing until a new
 * session is created.
 */
package com.renrovo.divaandroidlib.services.providers

import android.view.Surface

import com.conviva.api.Client
import com.conviva.api.ContentMetadata
import com.conviva.api.ConvivaException
import com.conviva.api.player.IClientMeasureInterface
import com.conviva.api.player.IPlayerInterface
import com.conviva.api.player.PlayerStateManager
import com.conviva.platforms.android.AndroidNetworkUtils
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayer
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.Timeline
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

/**
 * Acts as the ExoPlayer event listener, the debug video listener and Conviva's player and
 * measurement interface at once, so one object receives the player's events and answers Conviva's
 * queries about playhead, frame rate and buffer.
 */
class ConvivaLoader(val client: Client, val viewerId: String, val cdn: String, val playerName: String, val assetName: String, val customData: String, val stringResolverService: StringResolverService, val mediaPlayerService: MediaPlayerService, val isDebug: Boolean): Player.EventListener, VideoRendererEventListener, IPlayerInterface, IClientMeasureInterface {

    // -2 means there is no active Conviva session
    private var sessionID:Int = -2
    /**
     * Set only while attached and cleared in detachPlayer; getPHT reads it to report the playhead.
     */
    private var player: ExoPlayer? = null

    /**
     * Obtained once from the client in init and released in dispose, so it outlives individual
     * sessions.
     */
    private var playerStateManager: PlayerStateManager? = null
    /**
     * Last positive frame rate seen; getFrameRate reports it truncated to an Int.
     */
    private var framerate: Float = 0F
    /**
     * Last positive bitrate in bits per second, held so it can be sent on the first transition to
     * playing.
     */
    private var videoBitRate: Int = 0
    /**
     * Set by a position discontinuity and cleared when the player next reaches STATE_READY,
     * pairing each seek start with one seek end.
     */
    private var seeking: Boolean = false
    /**
     * Makes attachPlayer and detachPlayer idempotent, so listeners are not added twice.
     */
    private var playerAttached: Boolean = false
    /**
     * Created only in initSession when reset is true; it stays null until then.
     */
    private var contentMetadata: ContentMetadata? = null

    init {
        playerStateManager = client.getPlayerStateManager()
        playerStateManager?.setPlayerVersion(stringResolverService.resolve("{diva.MajorVersion}.{diva.MinorVersion}.{diva.patchVersion}"))
        playerStateManager?.setPlayerType("Diva")
        playerStateManager?.setClientMeasureInterface(this)
        playerStateManager?.setModuleNameAndVersion(ConvivaLoader::class.java.simpleName, "4.9.5")
    }

    val handlers = DivaHandlers()

    /**
     * Converts the bitrate to kbps for Conviva, for example 1,800,000 becomes 1800. Before the
     * state manager leaves UNKNOWN the value is only stored, and onPlayerStateChanged sends it on
     * the first play.
     */
    private fun onBitrateChanged(bitrate: Long?) {
        if (sessionID == -2 || bitrate == null || bitrate <= 0) return
        videoBitRate = bitrate.toInt()
        if (playerStateManager?.getPlayerState() !== PlayerStateManager.PlayerState.UNKNOWN) {
            playerStateManager?.setBitrateKbps(bitrate.toInt() / 1000);
        }
    }
    
    /**
     * Like onBitrateChanged, the frame rate is only written into the metadata once the player
     * state is known; before that it waits for the first PLAYING transition.
     */
    private fun onFramerateChanged(framerateChanged: Float?) {
        if (sessionID == -2 || framerateChanged == null || framerateChanged <= 0) return
        framerate = framerateChanged
        if (playerStateManager?.getPlayerState() !== PlayerStateManager.PlayerState.UNKNOWN) {
            contentMetadata?.encodedFrameRate = frameRate;
            client.updateContentMetadata(sessionID, contentMetadata!!);
        }
    }

    /**
     * Parses "key=value" pairs separated by semicolons, for example "videoId=42;title=Intro" gives
     * {videoId=42, title=Intro}. Empty segments are dropped; for "a=b=c" the key is a and the
     * value c; a segment with no '=' maps its text to itself; a repeated key keeps its last value.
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

    /**
     * Each ad call is skipped without a session, and a failure drops the session by resetting
     * sessionID.
     */
    fun adEnd() {
        if (sessionID == -2) return;
        try {
            client.adEnd(sessionID);
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    fun adStart(adType: Client.AdPosition){
        if (sessionID == -2) return;
        try {
            client.adStart(sessionID, Client.AdStream.SEPARATE, Client.AdPlayer.SEPARATE, adType);
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    /**
     * The duration is converted from milliseconds to whole seconds, for example 125,400 becomes
     * 125, and a missing or negative duration becomes 0.
     */
    fun attachPlayer() {
        if (playerAttached) return;
        try {
            // Called even when sessionID is -2; a resulting ConvivaException is caught below.
            client.attachPlayer(sessionID, playerStateManager);
            player = mediaPlayerService.basicPlayer.player
            mediaPlayerService.basicPlayer.videoBitrateChanged.subscribeCompletion(this){ onBitrateChanged(it)}
            mediaPlayerService.basicPlayer.framerateChanged.subscribeCompletion(this){ onFramerateChanged(it)}

            val d = mediaPlayerService.duration ?: 0
            contentMetadata?.duration = ((if (d > 0) d else 0) / 1000).toInt()

            // Re-sends the metadata only when the duration in whole seconds actually changed,
            // avoiding an update on every event.
            mediaPlayerService.videoDurationUpdated().subscribe(this) {_ ->
                if (sessionID == -2) return@subscribe
                val d = mediaPlayerService.duration ?: 0
                val duration = ((if (d > 0) d else 0) / 1000).toInt()
                if (contentMetadata?.duration != duration) {
                    contentMetadata?.let {
                        val updated = mediaPlayerService.duration ?: 0
                        it.duration = ((if (updated > 0) updated else 0) / 1000).toInt()
                        client.updateContentMetadata(sessionID, it)
                    }
                }
            }

            if (isDebug) (player as? SimpleExoPlayer)?.addVideoDebugListener(this);
            // Marked attached before adding the listener; if a ConvivaException is thrown before
            // this line, the flag stays false and a later call can retry.
            playerAttached = true;
            player?.let {
                it.addListener(this)
                // Pushes the player's current state right away, because the listener only reports
                // later changes and playback may already be running.
                this.onPlayerStateChanged(it.playWhenReady, it.playbackState)
            }
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    @Throws(ConvivaException::class)
    override fun cleanup() {
        // Unlike closeSession, this lets ConvivaException propagate and leaves sessionID unchanged.
        if (sessionID != -2) client.cleanupSession(sessionID)
    }

    /**
     * On success the id is reset so further calls become no-ops; on failure sessionID is kept and
     * the exception is only printed.
     */
    fun closeSession() {
        if (sessionID == -2) return
        try {
            client.cleanupSession(sessionID)
            sessionID = -2
        } catch (e: ConvivaException) {
            e.printStackTrace()
        }
    }

    /**
     * Undoes each subscription made in attachPlayer, keyed by this object, so events stop reaching
     * a detached loader.
     */
    fun detachPlayer() {
        if (sessionID == -2 || !playerAttached) return;
        try {
            player?.apply {
                client.detachPlayer(sessionID);
            }
            player?.removeListener(this);
            mediaPlayerService.basicPlayer.videoBitrateChanged.unsubscribe(this)
            mediaPlayerService.basicPlayer.framerateChanged.unsubscribe(this)
            mediaPlayerService.videoDurationUpdated().unsubscribe(this)

            if (isDebug) (player as? SimpleExoPlayer)?.removeVideoDebugListener(this);
            player = null;
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
        // Reset outside the try so a failing detach still allows a later attachPlayer.
        playerAttached = false;
    }

    /**
     * Releases the state manager and the client itself, so the loader can't report anything
     * afterwards.
     */
    fun dispose() {
        client.releasePlayerStateManager(playerStateManager);
        client.release();
    }

    fun errorSend(errorMessage: String) {
        if (sessionID == -2) return;
        try {
            client.reportError(sessionID, errorMessage, Client.ErrorSeverity.FATAL);
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    override fun getFrameRate(): Int = framerate.toInt()

    /**
     * Reads the ExoPlayer position on the main thread and returns -1 when no player is attached or
     * the read doesn't finish in time.
     */
    override fun getPHT(): Long = onMainBlocking(-1L) { player?.currentPosition ?: -1 }

    override fun getSignalStrength(): Double = AndroidNetworkUtils.getSignalStrength()

    // Runs cb on the main thread and waits up to 500 ms for its result; returns default if it doesn't finish in time
    @Suppress("MemberVisibilityCanBePrivate")
    fun <T>onMainBlocking(default: T, cb:() -> T) : T {
        // Runs directly on the main thread, since waiting there for a task posted to the same
        // thread would block until the timeout.
        if (Thread.currentThread() == handlers.main.looper.thread) {
            return cb()
        }
        val signal = CountDownLatch(1)
        var r : T = default
        handlers.main.post {
            // If the wait times out, this block may still run later, but the caller has already
            // returned default.
            r = cb()
            signal.countDown()
        }

        try {
            signal.await(500, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return r

    }

    /**
     * Does nothing while a session is open. With reset false, the metadata of the previous
     * session, including its custom map, is reused.
     */
    fun initSession(reset: Boolean = true, videoDataModel: VideoDataModel?, resumedFromBackground: Boolean = false) {
        if (sessionID != -2) return;
        if (reset) {
            contentMetadata = ContentMetadata();
            contentMetadata?.viewerId = viewerId;
            contentMetadata?.defaultResource = cdn;
        }
        if (videoDataModel != null) updateData(videoDataModel, null);
        // Marks a session resumed from background with a custom flag and removes the flag
        // otherwise, so it doesn't carry over between sessions.
        if (resumedFromBackground) contentMetadata?.apply{
            custom = Commons.Maps.mergeStr(custom ?: emptyMap(), mapOf("resumedFromBackground" to "true"))
        } else contentMetadata?.custom?.remove("resumedFromBackground")
        try {
            sessionID = client.createSession(contentMetadata!!);
        } catch (e: ConvivaException) {
            sessionID = -2;
            e.printStackTrace();
        }
    }

    override fun onPlayerError(error: ExoPlaybackException?) {
        if (sessionID == -2) return
        // Renderer errors are reduced to two fixed messages depending on whether the decoder
        // failed to initialise; other errors use their message or a generic text.
        val errorMessage = if (error?.type == ExoPlaybackException.TYPE_RENDERER) {
            if (error.rendererException is MediaCodecRenderer.DecoderInitializationException) {
                "Decoder Initialization Error"
            } else {
                "Render Initialization Error"
            }
        } else  error?.message ?: "Player Error"
        // The player is marked stopped before the fatal error is sent.
        playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.STOPPED)
        playerStateManager?.sendError(errorMessage, Client.ErrorSeverity.FATAL)
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (sessionID == -2) return;
        var metadataChanged = false;
        when (playbackState) {
            Player.STATE_BUFFERING -> playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.BUFFERING);
            Player.STATE_READY -> {
                if (seeking) {
                    playerStateManager?.setPlayerSeekEnd();
                    seeking = false;
                }
                if (playWhenReady) {
                    // On the first play in a session the state is still UNKNOWN, so the stored
                    // bitrate (for example 2,500,000 bps as 2500 kbps) and frame rate are sent
                    // now.
                    if (playerStateManager?.getPlayerState() === PlayerStateManager.PlayerState.UNKNOWN) {
                        playerStateManager?.setBitrateKbps(videoBitRate / 1000)
                        contentMetadata?.encodedFrameRate = frameRate;
                        metadataChanged = true;
                    }
                    playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.PLAYING);
                } else {
                    playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.PAUSED);
                }
            }
            Player.STATE_ENDED -> this.onVideoEnd();
        }
        // The metadata update is sent once, after the state change, and only when the first-play
        // branch altered it.
        if (metadataChanged) client.updateContentMetadata(sessionID, contentMetadata!!);
    }

    override fun onPositionDiscontinuity(reason: Int) {
        if (sessionID == -2) return
        // Every discontinuity is reported as a seek start at the current position in ms, or 0
        // without a player.
        playerStateManager?.setPlayerSeekStart(player?.currentPosition?.toInt() ?: 0);
        seeking = true;
    }

    fun onVideoEnd() {
        if (sessionID == -2) return;
        playerStateManager?.setPlayerState(PlayerStateManager.PlayerState.STOPPED);
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        if (sessionID == -2) return;
        playerStateManager?.setVideoWidth(width);
        playerStateManager?.setVideoHeight(height);
    }

    /**
     * Rebuilds the custom map on each call: it is cleared, then replaced by the parsed custom
     * data, or by a default videoId and title template when no custom data is configured.
     */
    fun updateData(videoDataModel: VideoDataModel?, urlTokenized: String?) {
        if (contentMetadata?.custom == null) contentMetadata?.custom = LinkedHashMap<String, String>()
        else contentMetadata?.custom?.clear()

        val customData: Map<String, String>
        if(this.customData.isNotEmpty()){
            val resolvedCustomData = this.stringResolverService.resolve(this.customData)
            customData = parseCustomData(resolvedCustomData)
        }else{
            customData = parseCustomData(stringResolverService.resolve("videoId={v.id};title={n:v.title}"));
        }
        // If parsing yields nothing, the cleared map is kept empty.
        if (!customData.isEmpty()) contentMetadata?.custom = customData.toMutableMap()
        contentMetadata?.applicationName = this.stringResolverService.resolve(if (this.playerName.isEmpty()) "{p.platform} - {p.device}" else this.playerName);
        contentMetadata?.assetName = stringResolverService.resolve(if (this.assetName.isEmpty()) "{n:v.title}" else this.assetName);
        // Only ON_DEMAND is reported as VOD; any other type, or a null model, is reported as LIVE.
        contentMetadata?.streamType = if (videoDataModel?.streamingType === StreamingType.ON_DEMAND) ContentMetadata.StreamType.VOD else ContentMetadata.StreamType.LIVE;
        if (urlTokenized != null) contentMetadata?.streamUrl = urlTokenized;

        // Without a session the changes stay in contentMetadata and are sent when initSession
        // creates the session.
        if (sessionID != -2) client.updateContentMetadata(sessionID, contentMetadata!!)
    }

    /**
     * Always reports -1 for the buffer length.
     */
    override fun getBufferLength(): Int {
        return -1;
    }

    override fun onDroppedFrames(count: Int, elapsedMs: Long) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {}
    override fun onRenderedFirstFrame(surface: Surface?) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onSeekProcessed() {}
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) = super<Player.EventListener>.onTimelineChanged(timeline, manifest, reason)
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    override fun onVideoDecoderInitialized(decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {}
    override fun onVideoDisabled(counters: DecoderCounters?) {}
    override fun onVideoEnabled(counters: DecoderCounters?) {}
    override fun onVideoInputFormatChanged(format: Format?) {}


}
