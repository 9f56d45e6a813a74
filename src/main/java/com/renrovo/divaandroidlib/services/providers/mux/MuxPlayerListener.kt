/*
 * Turns ExoPlayer playback callbacks into Mux playback events and answers the player queries that
 * MuxStats makes back through IPlayerListener. Player state changes arrive through
 * AnalyticsListener, are mapped by the private onPlayerStateChanged to play, playing, pause,
 * buffering or ended helpers, and each helper dispatches an event on this object's own EventBus,
 * where the MuxStats instance is registered. Surface and video size callbacks cache dimensions
 * that the getters later return. The state field remembers the last phase emitted, so repeated
 * pauses are dropped and a resume after a pause emits Play before Playing. release() detaches
 * everything.
 */
package com.renrovo.divaandroidlib.services.providers.mux

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import com.mux.stats.sdk.core.events.EventBus
import com.mux.stats.sdk.core.events.playback.EndedEvent
import com.mux.stats.sdk.core.events.playback.PauseEvent
import com.mux.stats.sdk.core.events.playback.PlayEvent
import com.mux.stats.sdk.core.events.playback.PlayingEvent
import com.mux.stats.sdk.core.events.playback.TimeUpdateEvent
import com.mux.stats.sdk.core.model.CustomerPlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData
import com.mux.stats.sdk.muxstats.IPlayerListener
import com.mux.stats.sdk.muxstats.MuxStats

import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.analytics.AnalyticsListener
import com.renrovo.android.exoplayer2.video.VideoListener
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

/**
 * The three customer and device arguments are handed unchanged to the MuxStats constructor and are
 * not kept as fields.
 */
class MuxPlayerListener(
    private val context: Context?,
    private var mediaPlayerService: MediaPlayerService?,
    customerPlayerData: String?,
    customerVideoData: CustomerPlayerData?,
    deviceInfo: CustomerVideoData?,
    stringResolverService: StringResolverService?): EventBus(),
    IPlayerListener, VideoListener, AnalyticsListener {

    private lateinit var muxStats: MuxStats
    private var player: SimpleExoPlayer? = null
    /**
     * Surface size from onSurfaceSizeChanged; stays 0 until that callback runs.
     */
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    /**
     * Decoded video size from onVideoSizeChanged, returned as the source width and height.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Last phase emitted to Mux, not the player's own state; the helpers below set it.
     */
    private var state: PlayerState = PlayerState.INIT

    init {
        // Setting up mux device
        MuxStats.setHostDevice(MuxDevice(context, mediaPlayerService))

        // Setting up network request
        MuxStats.setHostNetworkApi(MuxNetworkRequests())

        muxStats = MuxStats(this, customerPlayerData, customerVideoData, deviceInfo)

        // Register the stats collector for the events dispatched by this listener
        addListener(muxStats)

        // When the service or its basicPlayer is null, no listeners are attached and no catch-up
        // events are sent.
        player = mediaPlayerService?.basicPlayer?.player
        player?.addVideoListener(this)
        player?.addAnalyticsListener(this)

        // Catch up with a player that is already buffering or ready
        if(player?.playbackState == Player.STATE_BUFFERING){
            play()
            buffering()
        }else if(player?.playbackState == Player.STATE_READY){
            play()
            buffering()
            playing()
        }
    }

    /**
     * Buffering is signalled with a TimeUpdateEvent carrying null player data.
     */
    private fun buffering(){
        state = PlayerState.BUFFERING
        dispatch(TimeUpdateEvent(null))
    }

    /**
     * PauseEvent goes out before EndedEvent, and state changes only after both are dispatched.
     */
    private fun ended(){
        dispatch(PauseEvent(null))
        dispatch(EndedEvent(null))
        state = PlayerState.ENDED
    }

    /**
     * Leaves the screen fields unchanged (0 at first) when context is null or the service is not a
     * WindowManager.
     */
    private fun getScreenSize(context: Context?) {
        // Use a DisplayMetrics object to hold the screen dimensions
        val metrics = DisplayMetrics()

        // Get the window manager from the context
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return

        // Get the default display's metrics
        windowManager.defaultDisplay.getMetrics(metrics)

        // Save the screen width and height in the instance variables
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    private fun pause(){
        state = PlayerState.PAUSED
        dispatch(PauseEvent(null))
    }

    private fun play() {
        state = PlayerState.PLAY
        dispatch(PlayEvent(null))
    }

    /**
     * Resuming from PAUSED first dispatches PlayEvent, so the sequence becomes Pause, Play,
     * Playing.
     */
    private fun playing(){
        if (state == PlayerState.PAUSED)
            play()

        state = PlayerState.PLAYING
        dispatch(PlayingEvent(null))
    }

    /**
     * Falls back to 0 when the service or its basicPlayer is null, including after release().
     */
    override fun getCurrentPosition(): Long = mediaPlayerService?.basicPlayer?.currentTime ?: 0L

    override fun getMimeType(): String {
        val mimeType = muxStats.customerVideoData?.videoSourceMimeType

        return mimeType ?: ""
    }

    override fun getPlayerViewHeight(): Int = viewHeight

    override fun getPlayerViewWidth(): Int = viewWidth

    /**
     * Fixed values, not read from the stream.
     */
    override fun getSourceAdvertisedBitrate(): Int? = 0

    override fun getSourceAdvertisedFramerate(): Float?  = 0.0f

    override fun getSourceDuration(): Long? = mediaPlayerService?.basicPlayer?.duration ?: 0L

    override fun getSourceHeight(): Int? = height

    override fun getSourceWidth(): Int? = width

    /**
     * Reads the service's state, not this class's state field.
     */
    override fun isBuffering(): Boolean {
        return mediaPlayerService?.state == State.BUFFERING
    }

    override fun isPaused(): Boolean {
        return mediaPlayerService?.state == State.PAUSED
    }

    /**
     * Drops eventTime and forwards to the private overload.
     */
    override fun onPlayerStateChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        getScreenSize(context)
        // Reports the surface size only when its height matches the screen; for example, a
        // 1080x608 surface on a 1080x2340 screen reports 1080x2340.
        if (viewHeight == screenHeight)
            muxStats.setScreenSize(viewWidth, viewHeight)
        else
            muxStats.setScreenSize(screenWidth, screenHeight)
    }

    /**
     * Rotation and pixel ratio are ignored.
     */
    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ){
        this.width = width
        this.height = height
    }

    /**
     * Listeners are removed from the player and muxStats is unregistered before
     * muxStats.release(), so no event is dispatched to it once it is released.
     */
    fun release() {

        player?.removeAnalyticsListener(this)
        player?.removeVideoListener(this)
        player = null

        this.removeListener(muxStats)
        muxStats.release()

        mediaPlayerService = null
    }

    /**
     * Any playbackState other than READY, BUFFERING or ENDED, such as STATE_IDLE, emits nothing.
     */
    private fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            Player.STATE_READY -> {
                if (playWhenReady)
                    playing()
                else
                    if (state != PlayerState.PAUSED ) pause()
            }
            // buffering() runs first; with playWhenReady true the events are TimeUpdate then Play,
            // leaving state PLAY.
            Player.STATE_BUFFERING ->{
                buffering()
                if (playWhenReady)
                    play()
                else
                    if (state != PlayerState.PAUSED ) pause()
            }
            Player.STATE_ENDED -> {
                ended()
            }
        }
    }

}
