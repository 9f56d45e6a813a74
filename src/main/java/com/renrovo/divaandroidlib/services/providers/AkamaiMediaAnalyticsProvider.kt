/*
 * Reports playback of the current video to the Akamai media analytics plugin. The outer provider
 * reads the "akamai" media-tracking entry from settings in initialize and builds an AkamaiLoader.
 * updateData pushes a map of custom dimensions into the loader. startTrace attaches the loader to
 * the player and to the media-source listener, and stopTrace detaches it and closes the plugin
 * session with an end reason. The loader keeps its own PlayerStates machine, driven by ExoPlayer
 * callbacks, and turns each transition into a plugin call; it answers the plugin's queries by
 * reading the player on the main thread. Calls are expected in the order initialize, updateData,
 * startTrace, and the initialized and stopped flags turn out-of-order calls into no-ops.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import android.view.Surface
import com.akamai.android.analytics.AnalyticsPlugin
import com.akamai.android.analytics.EndReasonCodes
import com.akamai.android.analytics.PluginCallBacks
import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayer
import com.renrovo.android.exoplayer2.Format
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.decoder.DecoderCounters
import com.renrovo.android.exoplayer2.drm.DefaultDrmSessionEventListener
import com.renrovo.android.exoplayer2.source.MediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.video.VideoRendererEventListener
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeSpan
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AkamaiMediaAnalyticsProvider(var mediaPlayerService: MediaPlayerService,
                                   var settingsService: SettingsService,
                                   var stringResolverService: StringResolverService,
                                   var context: Context) : AkamaiMediaAnalyticsService {
    /**
     * Custom-data template taken from settings9 of the tracking entry; when empty, updateData
     * falls back to its built-in template.
     */
    private var settings9: String = ""
    private var initialized: Boolean = false
    private var isInBackground: Boolean = false
    /**
     * Set when the app goes to background only for a fullscreen switch, so the plugin session is
     * neither paused nor rebuilt for it.
     */
    private var fullScreenModeIsSwitching: Boolean = false
    /**
     * Makes stopTrace act once per startTrace, so the session is closed and the listener removed a
     * single time even if several end calls follow.
     */
    private var stopped: Boolean = false
    private var locationEnabled: Boolean = false

    private var akamaiLoader: AkamaiLoader? = null

    private var customData: MutableMap<String, String> = mutableMapOf()

    override var disposables: List<Disposable> = emptyList()

    /**
     * startTrace needs this for the stream URI and does nothing until updateData has stored it.
     */
    private var lastVideoDataModel: VideoDataModel? = null

    /**
     * Splits on ';', drops empty segments and pairs the first and last '=' parts. For example
     * "a=1;;b=2=3;c" gives a→1, b→3 and c→c, because a segment without '=' has the same first and
     * last element. Duplicate keys keep the last value.
     */
    private fun parseCustomData(data: String): Map<String, String> {
        val p = data.split(";").filter { it.isNotEmpty() }.map {
            val list = it.split("=").toList()
            list.firstOrNull()?.let { first -> list.lastOrNull()?.let { last -> Pair(first, last) } }
        }.filterNotNull().toMap()

        return p
    }

    /**
     * Re-initializing first disposes, which closes any running trace with the application-close
     * reason.
     */
    override fun initialize() {
        if (this.initialized) {
            this.dispose()
        }

        // Uses the first tracking item whose type is "akamai" in any case; if there is none, or it
        // has no settings2, initialized stays false and the other calls return early.
        val settings = settingsService.settingData?.settingsMediaTrackingModel?.items?.firstOrNull { it.type?.equals("akamai", ignoreCase = true) ?: false }
        settings?.let { model ->
            model.settings2?.let { configUrl ->
                locationEnabled = model.settings3?.toLowerCase() == "true"
                var akamaiBeacon = stringResolverService.resolve(configUrl)
                this.akamaiLoader = AkamaiLoader(this.context, akamaiBeacon, false, locationEnabled)
                // The viewer id is settings7, or the session-id placeholder when settings7 is
                // empty, resolved through the string resolver; an empty result is ignored by
                // setViewerId.
                akamaiLoader?.setViewerId(stringResolverService.resolve(if (model.settings7.isNullOrEmpty()) "{Run.sessionID}" else model.settings7))

                this.settings9 = model.settings9 ?: ""

                this.initialized = true
            }
        }
    }

    override fun goInBackground(fullScreenModeIsSwitching: Boolean) {
        isInBackground = true
        this.fullScreenModeIsSwitching = fullScreenModeIsSwitching

        // During a fullscreen switch the plugin session keeps running and the player listener
        // stays attached.
        if (!fullScreenModeIsSwitching) {
            akamaiLoader?.goInBackground()
        }
    }


    override fun resumeFromBackground() {
        // A return from a fullscreen switch, or a resume without a prior background, only clears
        // the flag. Otherwise the loader rebuilds its plugin session.
        if (fullScreenModeIsSwitching || !isInBackground) {
            fullScreenModeIsSwitching = false
        } else {
            akamaiLoader?.resumeFromBackground()
            isInBackground = false
        }
    }


    override fun updateData(videoDataModel: VideoDataModel) {
        if (!this.initialized) return

        lastVideoDataModel = videoDataModel

        customData.clear()

        // The template is resolved through the string resolver before parsing, so placeholders are
        // filled from the current video.
        val t = if (settings9.isNotEmpty()) {
            parseCustomData(stringResolverService.resolve(settings9))
        } else {
            parseCustomData(stringResolverService.resolve("title={n:v.title};eventName={n:v.title};cdn=Akamai;category={n:v.kind};subCategory={n:v.section};show={n:v.title};playerId=Diva"))
        }
        customData = t.toMutableMap()
        // These fixed keys are written after the template, so they override any template key of
        // the same name.
        customData["playerType"] = "Android"
        customData["device"] = Commons.Android.deviceName()
        customData["format"] = videoDataModel.preferredVideoSource.formatString
        val streamUrl = stringResolverService.resolve(videoDataModel.preferredVideoSource.uri)
        customData["streamUrl"] = streamUrl
        // The duration is read as HH:mm:ss; for example "01:02:03" gives 3723.
        customData["contentLength"] = TimeSpan.parseFromString("HH:mm:ss", videoDataModel.duration, false).toSeconds().toString()
        // "O" is sent only for on-demand streams; every other streaming type is sent as "L".
        customData["deliveryType"] = if (mediaPlayerService.streamingType == StreamingType.ON_DEMAND) "O" else "L"

        // Every entry is forwarded to the plugin, including entries with empty values.
        for (data in customData) {
            this.akamaiLoader?.setData(data.key, data.value)
        }
    }

    /**
     * Requires both initialize and updateData to have run, and clears stopped so a later stopTrace
     * acts again.
     */
    override fun startTrace() {
        if (!this.initialized || lastVideoDataModel == null) return

        this.stopped = false
        val mediaSourceEventListener = (mediaPlayerService!!.basicPlayer.mediaSourceEventListener)
        // Registers the loader for media-source events so onLoadCompleted can collect bitrate,
        // frame rate and bytes.
        mediaSourceEventListener.addListener(this.akamaiLoader!!)

        if (this.akamaiLoader != null) {
            // register resets the loader to Empty, so the next player state callback opens a fresh
            // plugin session.
            this.akamaiLoader?.register(this.mediaPlayerService.basicPlayer.player, lastVideoDataModel!!.preferredVideoSource.uri)
        }
    }

    private fun stopTrace(reason: String) {
        if (!this.initialized || this.stopped) return

        val mediaSourceEventListener = (mediaPlayerService!!.basicPlayer.mediaSourceEventListener)
        mediaSourceEventListener.removeListener(this.akamaiLoader!!)

        // The session is closed with the reason before the player listener is removed.
        this.akamaiLoader?.closeSession(reason)
        this.akamaiLoader?.unregister()

        this.stopped = true
    }

    /**
     * endVideo, close and exit differ only in the end reason passed to stopTrace.
     */
    override fun endVideo() {
        stopTrace(EndReasonCodes.Play_End_Detected.toString())
    }

    override fun close() {
        stopTrace("User_End_Playback")
    }

    override fun exit() {
        stopTrace(EndReasonCodes.Application_Close.toString())
    }

    override fun dispose() {
        super.dispose()

        // Closes any running trace, then clears settings and the initialized flag, so initialize
        // must run again before anything else has an effect.
        stopTrace(EndReasonCodes.Application_Close.toString())

        this.settings9 = ""
        this.customData.clear()
        this.initialized = false
    }

    /**
     * Bridges ExoPlayer listener interfaces to the plugin: it feeds state and metrics into the
     * plugin and implements PluginCallBacks so the plugin can query position, length and sizes.
     */
    private class AkamaiLoader(var context: Context, var beacon: String, debugLogging: Boolean, val locationEnabled: Boolean) : Player.EventListener, PluginCallBacks,
            VideoRendererEventListener, MediaSourceEventListener, DefaultDrmSessionEventListener {

        /**
         * Empty means no plugin session is open yet; the first player state callback, or a DRM
         * error, moves to Initialized and opens one.
         */
        enum class PlayerStates {
            Empty,
            Initialized,
            Playing,
            Paused,
            Seeking,
            Buffering,
            Ended,
            Error
        }

        internal var exoPlayer: ExoPlayer? = null
        private var videoWidth: Int = 0
        private var videoHeight: Int = 0
        private var playerState: PlayerStates = PlayerStates.Empty
        private var akamaiPlugIn: AnalyticsPlugin? = null
        private var videoUrl: String? = null
        private var videoBitRate: Int = 0
        /**
         * The counters below accumulate across callbacks, and register does not reset them.
         */
        private var framesDropped: Int = 0
        private var framePerSecond: Int = 0
        private var byteLoaded: Int = 0
        private val playerVersion = "2.9.5"
        private val loaderVersion = "ExoPlayerLoader-$playerVersion"
        private var isFormatIdentified = false
        /**
         * Index-paired with formatStrings; index 3 is used for .mp4 URLs and as the fallback when
         * no manifest match is found.
         */
        private val akamaiStreamFormatStrings = arrayOf("HLS", "DASH", "MSS", "P")
        /**
         * Searched in this order in the manifest text; a match at index i reports
         * akamaiStreamFormatStrings[i].
         */
        private val formatStrings = arrayOf("hls", "dash", "smoothstreaming")
        val handlers = DivaHandlers()

        init {
            // The plugin is created with the beacon at construction, and resumeFromBackground
            // replaces it with a new instance.
            akamaiPlugIn = AnalyticsPlugin(context, beacon)
            if (debugLogging) {
                AnalyticsPlugin.enableDebugLogging()
            }

        }

        //region Private methods
        private fun initSession() {
            // Passes this loader as the callbacks object, so the plugin queries its overrides
            // below.
            akamaiPlugIn?.handleSessionInit(this)

            // Exceptions from the location toggle are swallowed, so a failure there does not stop
            // the session from starting.
            try {
                if (locationEnabled) {
                    akamaiPlugIn?.enableLocationSupport()
                } else {
                    akamaiPlugIn?.disableLocationSupport()
                }
            } catch (ex: Exception) {
                // ignore
            }

        }

        /**
         * For example ".../master.m3u8" gives HLS and "video.isml" gives MSS. A URL with a query
         * string after the extension matches nothing, leaving isFormatIdentified false so
         * onRenderedFirstFrame tries the manifest.
         */
        private fun setFormat() {
            val url = videoUrl?.toLowerCase(Locale.ENGLISH) ?: ""
            var format = ""
            when {
                url.endsWith(".m3u8") -> format = akamaiStreamFormatStrings[0]
                url.endsWith(".mpd") -> format = akamaiStreamFormatStrings[1]
                url.endsWith(".ism") || url.endsWith(".isml") -> format = akamaiStreamFormatStrings[2]
                url.endsWith(".mp4") -> format = akamaiStreamFormatStrings[3]
            }

            if (format.isNotEmpty()) {
                isFormatIdentified = true
                akamaiPlugIn?.setData("format", format)
            }
        }

        private fun isCurrentWindowDynamic(): Boolean = onMainBlocking(false, { exoPlayer?.isCurrentWindowDynamic ?: false })
        //endregion

        // Runs cb on the main thread and waits up to 500 ms for its result, falling back to element.
        inline fun <T> onMainBlocking(element: T, crossinline cb: () -> T): T {
            // On the main thread the block runs directly, since posting to the same looper and
            // waiting would only time out.
            if (Thread.currentThread() == handlers.main.looper.thread) {
                return cb()
            }

            // Otherwise the block is posted and the caller waits up to 500 ms; on timeout the
            // default element is returned, and the block may still run later.
            val latch = CountDownLatch(1)
            var value = element
            handlers.main.post {
                value = cb()
                latch.countDown()
            }
            try {
                latch.await(500L, TimeUnit.MILLISECONDS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return value
        }

        override fun streamLength(): Float {
            // The Long duration is turned into text and parsed back as a Float.
            return onMainBlocking(0f) { (exoPlayer?.duration ?: 0f).toString().toFloat() }
        }

        override fun streamHeadPosition(): Float {
            return onMainBlocking(0f) { (exoPlayer?.currentPosition ?: 0f).toString().toFloat() }
        }

        override fun isPlaying(): Boolean {
            return onMainBlocking(false) { exoPlayer?.playWhenReady ?: false }
        }

        override fun isLive(): Boolean {
            val streamSize = streamLength()
            // Live is reported when the length equals this fixed constant or the current window is
            // dynamic.
            return (-9.223372E18f == streamSize) || isCurrentWindowDynamic()
        }

        override fun streamURL(): String = videoUrl ?: ""

        /**
         * Both videoSize and viewSize report the decoded video size, which is "0x0" until
         * onVideoSizeChanged fires.
         */
        override fun videoSize(): String = "${videoWidth}x${videoHeight}"

        override fun viewSize(): String = "${videoWidth}x${videoHeight}"

        override fun bytesLoaded(): Long = byteLoaded.toLong()

        override fun getFps(): Float = framePerSecond.toFloat()

        override fun droppedFrames(): Int = framesDropped

        fun register(exoPlayer: ExoPlayer, streamUrl: String) {
            playerState = PlayerStates.Empty
            this.exoPlayer = exoPlayer
            this.videoUrl = streamUrl
            this.exoPlayer?.addListener(this)
            setFormat()
            setData("playerVersion", playerVersion)
        }

        fun unregister() {
            // Only the listener is removed; the player and URL are kept so resumeFromBackground
            // can register again.
            exoPlayer?.removeListener(this)
        }

        fun closeSession(reason: String) {
            akamaiPlugIn?.handleSessionCleanup(reason)
            AnalyticsPlugin.clearViewerData()
        }

        /**
         * The plugin is told first, then the listener is removed, so player events in background
         * are not reported.
         */
        fun goInBackground() {
            akamaiPlugIn?.handleEnterBackground()
            unregister()
        }

        fun resumeFromBackground() {
            val eplayer = exoPlayer
            val vurl = videoUrl
            // Builds a fresh plugin instance and re-registers. The state goes back to Empty and is
            // then moved straight to Initialized with a new session init, so the next player state
            // callback does not initialize again.
            if (eplayer != null && vurl != null) {
                akamaiPlugIn = AnalyticsPlugin(context, beacon)
                register(eplayer, vurl)
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.setPlayerLoaderVersion(loaderVersion)
                initSession()
                akamaiPlugIn?.handleEnterForeground()
            }
        }

        fun setViewerId(viewerId: String?) {
            if (viewerId != null && viewerId.isNotEmpty()) {
                AnalyticsPlugin.setViewerId(viewerId)
            }
        }

        fun setViewerDiagnosticsId(viewerDiagnosticsId: String?) {
            if (viewerDiagnosticsId != null && viewerDiagnosticsId.isNotEmpty()) {
                AnalyticsPlugin.setViewerDiagnosticsId(viewerDiagnosticsId)
            }
        }

        fun setData(key: String, value: String) {
            akamaiPlugIn?.setData(key, value)
        }

        //region ExoPlayer Events
        override fun onPlayerError(error: ExoPlaybackException?) {
            // Errors are dropped when no plugin instance exists.
            if (akamaiPlugIn == null) {
                return
            }

            playerState = PlayerStates.Error
            akamaiPlugIn?.handleError("ExoPlayer_Playback_Error")
        }

        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
        }

        /**
         * Any discontinuity, except in the Initialized state, starts a seek report at the current
         * position; STATE_READY then reports its end.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (akamaiPlugIn != null && playerState != PlayerStates.Initialized) {
                playerState = PlayerStates.Seeking
                akamaiPlugIn?.handleSeekStart(streamHeadPosition())
            }
        }

        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
            super<Player.EventListener>.onTimelineChanged(timeline, manifest, reason)
        }

        override fun onLoadingChanged(isLoading: Boolean) {

        }

        override fun onRepeatModeChanged(repeatMode: Int) {

        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (akamaiPlugIn == null) {
                return
            }

            // The first state callback after register opens the plugin session.
            if (playerState == PlayerStates.Empty)
            {
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.setPlayerLoaderVersion(loaderVersion)
                initSession()
            }

            when (playbackState) {
                Player.STATE_IDLE -> {
                }
                Player.STATE_BUFFERING -> {
                    // Buffering during a seek is not reported separately; the seek end is reported
                    // once the player is ready.
                    if (playerState == PlayerStates.Seeking) {
                        return
                    }

                    if (playerState != PlayerStates.Empty) {
                        playerState = PlayerStates.Buffering
                        akamaiPlugIn?.handleBufferStart()
                    }
                }
                Player.STATE_READY -> {
                    when {
                        // Ready without playWhenReady is reported as a pause, whatever the
                        // previous state.
                        !playWhenReady -> {
                            playerState = PlayerStates.Paused
                            akamaiPlugIn?.handlePause()
                        }
                        else -> when (playerState.also { playerState = PlayerStates.Playing }) {
                            PlayerStates.Buffering -> akamaiPlugIn?.handleBufferEnd()
                            PlayerStates.Paused -> {
                                akamaiPlugIn?.handleResume(false)
                            }
                            PlayerStates.Seeking -> {
                                akamaiPlugIn?.handleSeekEnd(streamHeadPosition())
                            }
                            // This is the first play. A bitrate recorded by onLoadCompleted while
                            // still Initialized was not reported there, so it is sent now.
                            PlayerStates.Initialized -> {
                                akamaiPlugIn?.handlePlay()
                                if (videoBitRate > 0) {
                                    akamaiPlugIn?.handleBitRateSwitch(videoBitRate)
                                }
                            }
                            else -> playerState = PlayerStates.Playing
                        }
                    }
                }
                Player.STATE_ENDED -> {
                    playerState = PlayerStates.Ended
                    // Ending closes the plugin session here; a later stopTrace sends another
                    // cleanup with its own reason.
                    akamaiPlugIn?.handleSessionCleanup(EndReasonCodes.Play_End_Detected.toString())
                }
            }
        }

        override fun onSeekProcessed() {

        }
        //endregion

        //region AdaptiveMediaSource Events
        override fun onLoadError(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?, error: IOException?, wasCanceled: Boolean) {

        }

        override fun onLoadStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {

        }

        override fun onMediaPeriodCreated(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {

        }

        override fun onMediaPeriodReleased(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        /**
         * Only default, video and unknown track loads count. Bytes are summed, and frame rate and
         * bitrate are taken only when positive. A bitrate change is reported right away unless the
         * state is Initialized, where it waits for handlePlay.
         */
        override fun onLoadCompleted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {
            val trackFormat = mediaLoadData?.trackFormat
            if (trackFormat != null && akamaiPlugIn != null) {
                when (mediaLoadData?.trackType) {
                    C.TRACK_TYPE_DEFAULT, C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_UNKNOWN -> {
                        // The Long byte count is converted to Int before it is added.
                        byteLoaded += (loadEventInfo?.bytesLoaded ?: 0L).toInt()
                        if (trackFormat.frameRate > 0f) {
                            framePerSecond = trackFormat.frameRate.toInt()
                        }

                        if (trackFormat.bitrate > 0) {
                            if (videoBitRate != trackFormat.bitrate) {
                                videoBitRate = trackFormat.bitrate
                                if (playerState != PlayerStates.Initialized) {
                                    akamaiPlugIn?.handleBitRateSwitch(videoBitRate)
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }


        override fun onReadingStarted(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?) {

        }

        override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {

        }

        override fun onLoadCanceled(windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?, loadEventInfo: MediaSourceEventListener.LoadEventInfo?, mediaLoadData: MediaSourceEventListener.MediaLoadData?) {

        }

        //endregion

        //region Video rendered Events
        override fun onVideoDecoderInitialized(decoderName: String?, initializedTimestampMs: Long, initializationDurationMs: Long) {

        }

        /**
         * Reads the format from the manifest when setFormat could not tell it from the URL.
         */
        override fun onRenderedFirstFrame(surface: Surface?) {
            if (isFormatIdentified) {
                return
            }

            // Without a manifest, the index-3 format is reported and detection ends.
            val manifest = exoPlayer?.currentManifest
            if (manifest == null) {
                akamaiPlugIn?.setData("format", akamaiStreamFormatStrings[3])
                isFormatIdentified = true
                return
            }

            val manifestString = manifest.toString()

            var index = 0
            var position = 0

            // The first formatStrings entry found in the manifest text wins; for example text
            // containing "dash" but not "hls" gives DASH. If none is found the index ends at 3 and
            // the fallback entry is sent.
            do {
                position = manifestString.indexOf(formatStrings[index], startIndex = position)
                if (position > -1) {
                    break
                }

                index++
            } while (index < formatStrings.size)

            akamaiPlugIn?.setData("format", akamaiStreamFormatStrings[index])
        }

        override fun onVideoInputFormatChanged(format: Format?) {

        }

        override fun onVideoEnabled(counters: DecoderCounters?) {

        }

        /**
         * Dropped frames are added to a running total that the plugin reads through droppedFrames.
         */
        override fun onDroppedFrames(count: Int, elapsedMs: Long) {
            framesDropped += count
        }

        override fun onVideoDisabled(counters: DecoderCounters?) {

        }

        override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
            videoWidth = width
            videoHeight = height
        }

        //endregion

        //region DefaultDrmSessionManager Events
        override fun onDrmKeysLoaded() {

        }

        override fun onDrmSessionAcquired() {
            super<DefaultDrmSessionEventListener>.onDrmSessionAcquired()
        }

        override fun onDrmKeysRemoved() {

        }

        override fun onDrmSessionReleased() {
            super<DefaultDrmSessionEventListener>.onDrmSessionReleased()
        }

        override fun onDrmKeysRestored() {

        }

        override fun onDrmSessionManagerError(e: Exception?) {
            // A DRM error can arrive before any player state callback, so a session is opened
            // first and the error is recorded in it.
            if (playerState == PlayerStates.Empty) {
                playerState = PlayerStates.Initialized
                akamaiPlugIn?.setPlayerLoaderVersion(loaderVersion)
                initSession()
            }
            akamaiPlugIn?.handleError("DRM.ERROR")
        }
        //endregion
    }
}
