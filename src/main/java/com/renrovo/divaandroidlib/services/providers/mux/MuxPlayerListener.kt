package com.renrovo.divaandroidlib.services.providers.mux

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

import c.g.a.a.a.a.b.E
import c.g.a.a.a.a.b.m
import c.g.a.a.a.a.b.t
import c.g.a.a.a.a.b.u
import c.g.a.a.a.a.b.x
import c.g.a.a.a.a.c_2
import c.g.a.a.b.d_2

import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.analytics.AnalyticsListener
import com.renrovo.android.exoplayer2.video.VideoListener
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

class MuxPlayerListener(
    private val context: Context?,
    private var mediaPlayerService: MediaPlayerService?,
    customerPlayerData: String?,
    customerVideoData: c.g.a.a.a.b.c_2?,
    deviceInfo: c.g.a.a.a.b.d_2?,
    stringResolverService: StringResolverService?): c_2(),
    c.g.a.a.b.c_2, VideoListener, AnalyticsListener {

    private lateinit var muxStats: d_2
    private var player: SimpleExoPlayer? = null
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var width: Int = 0
    private var height: Int = 0

    private var state: PlayerState = PlayerState.INIT

    init {
        // Setting up mux device
        d_2.a(MuxDevice(context, mediaPlayerService))

        // Setting up network request
        d_2.a(MuxNetworkRequests())

        muxStats = d_2(this, customerPlayerData, customerVideoData, deviceInfo)

        // Register the stats collector for the events dispatched by this listener
        addListener(muxStats)

        // With no service or player, no listeners attach and only the constructor-time dispatches
        // happen.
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

    private fun buffering(){
        state = PlayerState.BUFFERING
        dispatch(E(null))
    }

    private fun ended(){
        dispatch(t(null))
        dispatch(m(null))
        state = PlayerState.ENDED
    }

    private fun getScreenSize(context: Context?) {
        // Use a DisplayMetrics object to hold the screen dimensions
        val metrics = DisplayMetrics()

        // Get the window manager from the context
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // Get the default display's metrics
        windowManager.defaultDisplay.getMetrics(metrics)

        // Save the screen width and height in the instance variables
        screenWidth = metrics.widthPixels
        screenHeight = metrics.heightPixels
    }

    private fun pause(){
        state = PlayerState.PAUSED
        dispatch(t(null))
    }

    private fun play() {
        state = PlayerState.PLAY
        dispatch(u(null))
    }

    private fun playing(){
        // Resuming from PAUSED passes through play() first, so state goes PAUSED, PLAY, then
        // PLAYING and the play dispatch precedes the playing one.
        if (state == PlayerState.PAUSED)
            play()

        state = PlayerState.PLAYING
        dispatch(x(null))
    }

    override fun getCurrentPosition(): Long = mediaPlayerService?.basicPlayer?.currentTime ?: 0L

    override fun getMimeType(): String {
        val mimeType = muxStats.a()?.h()

        // No mime type yields an empty string, never null.
        return mimeType ?: ""
    }

    override fun getPlayerViewHeight(): Int = viewHeight

    override fun getPlayerViewWidth(): Int = viewWidth

    /**
     * Bitrate and framerate are always reported as zero.
     */
    override fun getSourceAdvertisedBitrate(): Int? = 0

    override fun getSourceAdvertisedFramerate(): Float?  = 0.0f

    override fun getSourceDuration(): Long? = mediaPlayerService?.basicPlayer?.duration ?: 0L

    override fun getSourceHeight(): Int? = height

    override fun getSourceWidth(): Int? = width

    override fun isBuffering(): Boolean {
        return mediaPlayerService?.state == State.BUFFERING
    }

    override fun isPaused(): Boolean {
        return mediaPlayerService?.state == State.PAUSED
    }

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
        // A surface as tall as the screen reports its own size; any other surface reports the full
        // screen size instead.
        if (viewHeight == screenHeight)
            muxStats.a(viewWidth, viewHeight)
        else
            muxStats.a(screenWidth, screenHeight)
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ){
        this.width = width
        this.height = height
    }

    fun release() {

        // Detaches from the player before stopping muxStats, so no callback reaches it after d().
        player?.removeAnalyticsListener(this)
        player?.removeVideoListener(this)
        player = null

        this.removeListener(muxStats)
        muxStats.d()

        // After release, position and duration read 0 and isBuffering and isPaused read false.
        mediaPlayerService = null
    }

    private fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        when(playbackState){
            // Ready and playing reports playing; ready but held only reports a pause when not
            // already paused, so repeated held callbacks send one pause.
            Player.STATE_READY -> {
                if (playWhenReady)
                    playing()
                else
                    if (state != PlayerState.PAUSED ) pause()
            }
            // Buffering is reported first, then play or pause, so playback resuming after a stall
            // is reported as buffering followed by play.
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
