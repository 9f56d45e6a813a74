// Stand-in for the player core of the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt):
// the player takes a media source, reports its states, position and tracks, and renders nothing.
package com.renrovo.android.exoplayer2

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import android.view.SurfaceView
import com.renrovo.android.exoplayer2.drm.DrmSessionManager
import com.renrovo.android.exoplayer2.drm.FrameworkMediaCrypto
import com.renrovo.android.exoplayer2.metadata.MetadataOutput
import com.renrovo.android.exoplayer2.source.MediaSource
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.text.TextOutput
import com.renrovo.android.exoplayer2.trackselection.DefaultTrackSelector
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.analytics.AnalyticsListener
import com.renrovo.android.exoplayer2.video.VideoListener
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener
import java.util.UUID

object C {
    const val TIME_UNSET = Long.MIN_VALUE + 1
    const val TRACK_TYPE_UNKNOWN = -1
    const val TRACK_TYPE_DEFAULT = 0
    const val TRACK_TYPE_AUDIO = 1
    const val TRACK_TYPE_VIDEO = 2
    const val TRACK_TYPE_TEXT = 3
    @JvmField val WIDEVINE_UUID: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)

    @Retention(AnnotationRetention.SOURCE)
    annotation class TrackType
}

class Format(
        @JvmField val label: String?,
        @JvmField val language: String?,
        @JvmField val sampleMimeType: String?,
        @JvmField val bitrate: Int = -1,
        @JvmField val frameRate: Float = -1f)

class PlaybackParameters(val speed: Float = 1f)

class SeekParameters private constructor() {
    companion object {
        @JvmField val EXACT = SeekParameters()
    }
}

class Timeline

class ExoPlaybackException(val type: Int, cause: Throwable) : Exception(cause.message, cause) {
    companion object {
        const val TYPE_SOURCE = 0
        const val TYPE_RENDERER = 1
    }
    val rendererException: Exception get() = cause as? Exception ?: Exception(cause)
}

/** A player that reports its state and position to the listeners it is given. */
interface ExoPlayer : Player {
    val playbackState: Int
    val playWhenReady: Boolean
    val currentPosition: Long
    val duration: Long
    val isCurrentWindowDynamic: Boolean
    /** The manifest of the current source; the stand-in loads none, so null. */
    val currentManifest: Any?
    fun addListener(listener: Player.EventListener)
    fun removeListener(listener: Player.EventListener)
}

class DefaultRenderersFactory(val context: Context, val drmSessionManager: DrmSessionManager<FrameworkMediaCrypto>?, val extensionRendererMode: Int) {
    companion object {
        const val EXTENSION_RENDERER_MODE_OFF = 0
        const val EXTENSION_RENDERER_MODE_ON = 1
    }
}

object ExoPlayerFactory {
    @JvmStatic
    fun newSimpleInstance(context: Context, renderersFactory: DefaultRenderersFactory, trackSelector: DefaultTrackSelector): SimpleExoPlayer =
            SimpleExoPlayer(context, renderersFactory, trackSelector)
}

/**
 * Plays nothing: prepare() buffers, then is ready on the next main-looper turn once the source is
 * loaded, or fails with the source's load error; the position runs with the clock while ready and
 * playWhenReady, up to the source's duration, where the player ends (unknown: no end). A live
 * window's end moves on with the clock (its playlist is read once); the player starts behind it by
 * the source's hold-back and stays that far behind while it plays.
 */
class SimpleExoPlayer(val context: Context, val renderersFactory: DefaultRenderersFactory, val trackSelector: DefaultTrackSelector) : ExoPlayer {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Player.EventListener>()
    private val metadataOutputs = mutableListOf<MetadataOutput>()
    private val videoListeners = mutableListOf<VideoListener>()
    private val analyticsListeners = mutableListOf<AnalyticsListener>()
    private val videoDebugListeners = mutableListOf<VideoRendererEventListener>()
    private val textOutputs = mutableListOf<TextOutput>()
    private var videoSurface: Surface? = null
    private var videoSurfaceView: SurfaceView? = null
    private var source: MediaSource? = null
    private var positionMs = 0L
    private var clockStart = 0L
    /** When the live window was read: its end moves on with the clock from then. */
    private var windowRead = 0L
    /** The end of a video: the player stops at its length and reports STATE_ENDED. */
    private val end = Runnable { positionMs = duration; changeState(Player.STATE_ENDED) }
    private var released = false

    var volume: Float = 1f
    var seekParameters: SeekParameters? = null
        private set
    override var playbackState: Int = Player.STATE_IDLE
        private set
    override var playWhenReady: Boolean = false
        set(value) {
            if (field == value) return
            positionMs = currentPosition
            clockStart = SystemClock.elapsedRealtime()
            field = value
            notifyState()
        }

    override val duration: Long
        get() = source?.let { if (it.isDynamic) it.durationMs + SystemClock.elapsedRealtime() - windowRead else it.durationMs } ?: C.TIME_UNSET

    override val currentPosition: Long
        get() {
            val running = playbackState == Player.STATE_READY && playWhenReady
            val now = if (running) positionMs + SystemClock.elapsedRealtime() - clockStart else positionMs
            val end = duration
            return if (end != C.TIME_UNSET && now > end) end else now
        }

    override val currentManifest: Any? get() = null

    override val isCurrentWindowDynamic: Boolean get() = source?.isDynamic ?: false

    override fun addListener(listener: Player.EventListener) { listeners += listener }
    override fun removeListener(listener: Player.EventListener) { listeners -= listener }
    fun addVideoListener(listener: VideoListener) { videoListeners += listener }
    fun removeVideoListener(listener: VideoListener) { videoListeners -= listener }
    fun addAnalyticsListener(listener: AnalyticsListener) { analyticsListeners += listener }
    fun removeAnalyticsListener(listener: AnalyticsListener) { analyticsListeners -= listener }
    fun addVideoDebugListener(listener: VideoRendererEventListener) { videoDebugListeners += listener }
    fun removeVideoDebugListener(listener: VideoRendererEventListener) { videoDebugListeners -= listener }
    fun addMetadataOutput(output: MetadataOutput) { metadataOutputs += output }
    fun removeMetadataOutput(output: MetadataOutput) { metadataOutputs -= output }
    fun setSeekParameters(parameters: SeekParameters?) { seekParameters = parameters }
    fun addTextOutput(output: TextOutput) { textOutputs += output }
    fun removeTextOutput(output: TextOutput) { textOutputs -= output }
    /** The output the video would be drawn to; a Surface and a SurfaceView replace each other. */
    fun setVideoSurface(surface: Surface?) { videoSurface = surface; if (surface != null) videoSurfaceView = null }
    fun setVideoSurfaceView(view: SurfaceView?) { videoSurfaceView = view; if (view != null) videoSurface = null }

    fun prepare(mediaSource: MediaSource) {
        source = mediaSource
        positionMs = 0L
        changeState(Player.STATE_BUFFERING)
        handler.post {
            if (released || source !== mediaSource) return@post
            mediaSource.prepareSource()?.let { error ->
                listeners.toList().forEach { it.onPlayerError(ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, error)) }
                changeState(Player.STATE_IDLE)
                return@post
            }
            listeners.toList().forEach { it.onTimelineChanged(Timeline(), null, 0) }
            listeners.toList().forEach { it.onTracksChanged(mediaSource.trackGroups, TrackSelectionArray()) }
            windowRead = SystemClock.elapsedRealtime()
            if (mediaSource.isDynamic) positionMs = maxOf(0L, duration - mediaSource.holdBackMs)
            clockStart = SystemClock.elapsedRealtime()
            changeState(Player.STATE_READY)
        }
    }

    fun seekTo(positionMs: Long) {
        val from = currentPosition
        this.positionMs = maxOf(0L, positionMs)
        clockStart = SystemClock.elapsedRealtime()
        listeners.toList().forEach { it.onSeekProcessed() }
        // a prepared (or ended) player buffers at the new position before it plays on; a seek to
        // where it stands does nothing
        if (playbackState != Player.STATE_READY && playbackState != Player.STATE_ENDED || this.positionMs == from) return
        val seekSource = source
        changeState(Player.STATE_BUFFERING)
        handler.post {
            if (released || source !== seekSource) return@post
            clockStart = SystemClock.elapsedRealtime()
            changeState(Player.STATE_READY)
        }
    }

    /** The start of a video; of a live stream, its hold-back behind the live edge. */
    fun seekToDefaultPosition() {
        seekTo(source?.let { if (it.isDynamic) duration - it.holdBackMs else 0L } ?: 0L)
    }

    /**
     * Playback stops and the source is let go; the player stays idle until the next prepare. As
     * ExoPlayer, it tells its listeners only when the state changes.
     */
    fun stop() {
        positionMs = currentPosition
        source = null
        if (playbackState != Player.STATE_IDLE) changeState(Player.STATE_IDLE)
    }

    fun release() {
        released = true
        handler.removeCallbacksAndMessages(null)
        listeners.clear()
        metadataOutputs.clear()
        videoListeners.clear()
        analyticsListeners.clear()
        videoDebugListeners.clear()
        textOutputs.clear()
        source = null
        playbackState = Player.STATE_IDLE
    }

    private fun changeState(state: Int) {
        playbackState = state
        notifyState()
    }

    private fun notifyState() {
        handler.removeCallbacks(end)
        if (playbackState == Player.STATE_READY && playWhenReady && source?.isDynamic == false && duration != C.TIME_UNSET)
            handler.postDelayed(end, maxOf(0L, duration - currentPosition))
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, playbackState) }
        val eventTime = AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), currentPosition)
        analyticsListeners.toList().forEach { it.onPlayerStateChanged(eventTime, playWhenReady, playbackState) }
    }
}
