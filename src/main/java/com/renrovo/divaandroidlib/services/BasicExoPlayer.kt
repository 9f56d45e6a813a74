/*
 * Wraps a SimpleExoPlayer behind the BasicPlayer contract and turns its callbacks into observable
 * properties and events. openUrl builds a data source factory and a media source for the given
 * format, applies any bitrate limits to the track selector and prepares the player, while play,
 * pause and seek act on the player directly. Playback-state callbacks map ExoPlayer states onto
 * State and start or stop a polling timer whose ticks copy duration and position into properties.
 * Media-source load events come back in through the MediaSourceEventListenerBase fan-out and drive
 * the frame rate and bitrate events. dispose removes listeners, releases the player and then
 * disposes the events.
 */
package com.renrovo.divaandroidlib.services

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.renrovo.android.exoplayer2.C
import com.renrovo.android.exoplayer2.DefaultRenderersFactory
import com.renrovo.android.exoplayer2.ExoPlaybackException
import com.renrovo.android.exoplayer2.ExoPlayerFactory
import com.renrovo.android.exoplayer2.PlaybackParameters
import com.renrovo.android.exoplayer2.Player
import com.renrovo.android.exoplayer2.SeekParameters
import com.renrovo.android.exoplayer2.SimpleExoPlayer
import com.renrovo.android.exoplayer2.Timeline
import com.renrovo.android.exoplayer2.drm.DrmSession
import com.renrovo.android.exoplayer2.drm.FrameworkMediaCrypto
import com.renrovo.android.exoplayer2.drm.FrameworkMediaDrm
import com.renrovo.android.exoplayer2.drm.HttpMediaDrmCallback
import com.renrovo.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.renrovo.android.exoplayer2.metadata.Metadata
import com.renrovo.android.exoplayer2.metadata.MetadataOutput
import com.renrovo.android.exoplayer2.source.BaseMediaSource
import com.renrovo.android.exoplayer2.source.ExtractorMediaSource
import com.renrovo.android.exoplayer2.source.MediaSource
import com.renrovo.android.exoplayer2.source.MediaSourceEventListener
import com.renrovo.android.exoplayer2.source.TrackGroup
import com.renrovo.android.exoplayer2.source.TrackGroupArray
import com.renrovo.android.exoplayer2.source.dash.DashMediaSource
import com.renrovo.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.renrovo.android.exoplayer2.source.hls.HlsMediaSource
import com.renrovo.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.renrovo.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.renrovo.android.exoplayer2.trackselection.TrackSelectionArray
import com.renrovo.android.exoplayer2.upstream.DataSource
import com.renrovo.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.renrovo.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.renrovo.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.renrovo.android.exoplayer2.upstream.HttpDataSource
import com.renrovo.android.exoplayer2.util.Util
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.VideoException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.utils.Tuple
import com.renrovo.divaandroidlib.utils.exo_extension.DeltaDashManifestParser
import com.renrovo.divaandroidlib.utils.exo_extension.DeltaDrmSessionManager
import com.renrovo.divaandroidlib.utils.exo_extension.OnManifestParsedListener
import kotlin.properties.Delegates
import java.io.IOException

/**
 * The class registers itself as the player's event listener and metadata output, as the manifest
 * listener of the DASH parser, and as a media-source listener through mediaSourceEventListener, so
 * all of the player's feedback arrives through its own overrides.
 */
class BasicExoPlayer constructor(val context: Context) : BasicPlayer, Player.EventListener,
    OnManifestParsedListener, MediaSourceEventListener, MetadataOutput {

    /**
     * This object is handed to every media source that getMediaSource builds, and init adds this
     * class to it. Load events therefore reach onLoadCompleted only through this fan-out, and
     * other code can subscribe to the same events with addListener.
     */
    val mediaSourceEventListener: MediaSourceEventListenerBase = MediaSourceEventListenerBase()

    // region BASIC_PLAYER_ATTRIBUTES
    override var state by Delegates.observable(State.NULL) { _, oldValue, newValue ->
        Logger.debug("$oldValue => $newValue")
        if (oldValue != newValue) {
            stateChanged.trigger(Tuple.Tuple2(oldValue, newValue))
        }
    }

    override val stateChanged: Event<Tuple.Tuple2<State, State>> = Event()

    /**
     * The polling tick and seekTo both write this value, so listeners see one event per distinct
     * position and nothing while the position stands still.
     */
    override var currentTime by Delegates.observable(0L) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            currentTimeChanged.trigger(newValue)
        }
    }

    override val currentTimeChanged: Event<Long> = Event()

    override var duration by Delegates.observable(0L) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            durationChanged.trigger(newValue)
        }
    }

    override val durationChanged: Event<Long> = Event()

    /**
     * onPlayerError sets this, and each READY state resets it to null. A recovery after an error
     * therefore fires errorChanged once with null.
     */
    override var error by Delegates.observable<DivaException?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            errorChanged.trigger(newValue)
        }
    }

    override val errorChanged: Event<DivaException?> = Event()


    /**
     * The comparison uses List equality, so whether a rebuilt list with the same content fires
     * ccTracksChange depends on TextTrack's equality.
     */
    override var ccTracks by Delegates.observable(listOf<TextTrack>()) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            ccTracksChange.trigger(newValue)
        }
    }

    override val ccTracksChange: Event<List<TextTrack>> = Event()

    /**
     * The value goes straight to the player, with no range check here.
     */
    override var volume: Float
        get() = player.volume
        set(value) {
            player.volume = value
        }

    override fun openUrl(url: String, format: Format) {
        // This must come before getMediaSource, because every branch there reads dataSourceFactory
        // when it builds the source.
        this.dataSourceFactory = this.buildDataSourceFactory(this.BANDWIDTH_METER)

        val urlUri = Uri.parse(url)
        this.mediaSource = this.getMediaSource(urlUri, format)

        // The limits are kept in kbps and the selector takes bits per second, so 2500 becomes
        // 2,500,000. A null limit leaves the selector's current value in place, so a limit applied
        // by an earlier openUrl stays in force after the property is cleared.
        this.maxBitrateKbps?.let {
            this.trackSelector.parameters = this.trackSelector.parameters
                .withMaxVideoBitrate(this.maxBitrateKbps!! * 1000)
        }

        this.minBitrateKbps?.let {
            this.trackSelector.parameters = this.trackSelector.parameters
                .withMinVideoBitrate(this.minBitrateKbps!! * 1000)
        }

        this.startingBitrateKbps?.let {
            this.trackSelector.parameters = this.trackSelector.parameters
                .withStartingVideoBitrate(this.startingBitrateKbps!! * 1000)
        }

        // prepare does not change playWhenReady, so whether the new source starts playing depends
        // on the last play or pause call.
        this.player.prepare(this.mediaSource!!)
    }

    override fun pause() {
        this.player.playWhenReady = false
    }

    override fun play() {
        this.player.playWhenReady = true
    }

    override fun seekTo(time: Long) {
        // There is nothing to seek before openUrl or after stop. Time is in milliseconds, as the
        // player uses.
        if (mediaSource == null) return

        this.player.seekTo(time)
        // The player reports the seek's position at once; waiting for the next poll would leave
        // the old one, e.g. the end, standing while the seek completes.
        this.currentTime = if (player.currentPosition < 0) 0 else player.currentPosition
    }

    override fun seekToLive() {
        if (mediaSource == null) return

        // The default position of the current window is the live edge for live streams. Playback
        // is also resumed, so the call works from a paused state.
        this.player.seekToDefaultPosition()
        this.player.playWhenReady = true
    }

    /**
     * The player is stopped and the source reference is dropped, which turns seekTo and seekToLive
     * into no-ops until the next openUrl.
     */
    override fun stop() {
        this.player.stop()
        this.mediaSource = null
    }
    // endregion

    // region EXO PLAYER LISTENER
    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * The state mapping is synchronized on this instance. BUFFERING stops the timer, so time and
     * duration freeze while loading. READY starts it and clears error. IDLE and ENDED both become
     * STOPPED.
     */
    @Synchronized
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        Logger.debug(this.getExoStateString(playbackState))

        val newState = when (playbackState) {
            Player.STATE_BUFFERING -> {
                pollingTimer.stop()
                State.BUFFERING
            }
            Player.STATE_READY -> {
                pollingTimer.start()
                // READY with playWhenReady set to false gives PAUSED, yet the timer keeps running.
                // A seek made while paused therefore still updates currentTime.
                if (playWhenReady) {
                    error = null
                    State.PLAYING
                } else {
                    error = null
                    State.PAUSED
                }
            }
            else -> {
                pollingTimer.stop()
                State.STOPPED
            }
        }

        // The state is assigned once, after the when block, so observers see a single transition
        // for each callback.
        state = newState
    }

    /**
     * The result is used only for the debug log. Codes it does not know give STATE_UNKNOWN.
     */
    private fun getExoStateString(stateCode: Int): String {
        return when (stateCode) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> "STATE_UNKNOWN"
        }
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    /**
     * Only the direct cause is inspected. A DrmSessionException there yields DRMException, and
     * every other failure yields VideoException, with the original exception kept in both. State
     * is not touched here, because the player's own state callback reports the stop.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        val errorMessage = error.message
        print(errorMessage)
        if (error.cause is DrmSession.DrmSessionException)
            this.error = DRMException(error, Errors.drmError())
        else
            this.error = VideoException(error, Errors.videoError())
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onSeekProcessed() {

    }

    /**
     * Formats from all groups are flattened into one list, and choosing the text tracks is left to
     * TextTrack.fromExoFormats. For example, groups of 3 and 1 formats pass 4 formats. An empty
     * group array leaves ccTracks as it was.
     */
    override fun onTracksChanged(
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {

        val trackGroupArrays: MutableList<TrackGroup> = arrayListOf()
        val groupCount = trackGroups.length
        if (groupCount > 0) {
            for (i in 0 until groupCount) {
                trackGroupArrays.add(trackGroups.get(i))
            }
            val subtitleTracks
                    = trackGroupArrays.flatMap { container ->
                        (0 until container.length)
                            .map {
                                container.getFormat(it)
                            }
                    }
            this.ccTracks = TextTrack.fromExoFormats(subtitleTracks)
            return
        }
    }

    override fun onTimelineChanged(
        timeline: Timeline,
        manifest: Any?,
        reason: Int
    ) = super<Player.EventListener>.onTimelineChanged(timeline, manifest, reason)
    // endregion

    // region EXTENSION

    override var videoBitrate: Long? = null
        private set
    override var audioBitrate: Long? = null
        private set
    /**
     * These fields remember the last value reported, so each bitrate or frame rate event fires
     * only when the value changes.
     */
    private var currentVideoBitrate: Long? = null
    private var currentAudioBitrate: Long? = null
    override var framerate: Float? = null
        private set
    private var currentFrameRate: Float? = null

    override val framerateChanged: Event<Float> = Event()
    override val videoBitrateChanged: Event<Long> = Event()
    override val audioBitrateChanged: Event<Long> = Event()
    val metadataEvent: Event<Metadata> = Event()

    /**
     * The limits are read only by openUrl, so a change takes effect at the next openUrl.
     */
    override var maxBitrateKbps: Int? = null
    override var minBitrateKbps: Int? = null
    override var startingBitrateKbps: Int? = null

    /**
     * The getter returns "" when no language is preferred. Assigning "" stores an empty
     * preference, which the getter cannot tell apart from none. The setter rebuilds the parameters
     * only when the value differs.
     */
    override var audioTrack: String
        get() = this.trackSelector.parameters.preferredAudioLanguage ?: ""
        set(value) {
            if (value != this.trackSelector.parameters.preferredAudioLanguage) {
                this.trackSelector.parameters = this.trackSelector.parameters
                    .withPreferredAudioLanguage(value)
            }
        }

    /**
     * The text preference follows the same rules as audioTrack: "" for none, and no rebuild when
     * the value is unchanged.
     */
    override var ccTrackSelected: String
        get() = this.trackSelector.parameters.preferredTextLanguage ?: ""
        set(value) {
            if (value != this.trackSelector.parameters.preferredTextLanguage) {
                this.trackSelector.parameters = this.trackSelector.parameters
                    .withPreferredTextLanguage(value)
            }
        }

    /**
     * The timer and the extension events are disposed first. The media-source and player links are
     * then cut before release, so no callback arrives into half-cleared state, and the remaining
     * events are disposed last.
     */
    fun dispose() {
        this.pollingTimer.dispose()

        this.videoBitrateChanged.dispose()
        this.audioBitrateChanged.dispose()
        this.framerateChanged.dispose()

        this.metadataEvent.dispose()

        this.videoBitrate = null
        this.audioBitrate = null
        this.currentVideoBitrate = null
        this.currentAudioBitrate = null
        this.framerate = null
        this.currentFrameRate = null

        // The listener is detached while the source is still referenced, and the fan-out list is
        // cleared so that outside subscribers also stop getting load events.
        this.mediaSource?.removeEventListener(this.mediaSourceEventListener);
        this.mediaSourceEventListener.dispose()
        // The owner key matches the subscribe(this) in init.
        this.pollingTimer.timerTick.unsubscribe(this)
        this.player.removeListener(this)
        this.player.removeMetadataOutput(this)
        this.mediaSource = null;
        this.dataSourceFactory = null;
        this.player.release()

        listOf<Event<*>>(stateChanged
            , currentTimeChanged
            , durationChanged
            , errorChanged
            , ccTracksChange
            , manifestParsed)
            .forEach {
                it.dispose()
            }
    }

    /**
     * Called through the fan-out for every finished chunk or manifest load. Both the frame rate
     * and the bitrate must be positive, since an unknown value in the track format is negative and
     * would otherwise publish nonsense.
     */
    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?
    ) {
        if (mediaLoadData?.trackFormat == null) return

        val frameRate = mediaLoadData.trackFormat!!.frameRate
        if (frameRate > 0 && this.currentFrameRate != mediaLoadData.trackFormat!!.frameRate) {
            this.currentFrameRate = mediaLoadData.trackFormat!!.frameRate
            this.framerateChanged.trigger(mediaLoadData.trackFormat!!.frameRate)
        }

        // For example, a video chunk at 1,500,000 sets videoBitrate, which differs from the stored
        // null, so the event fires. A later audio chunk at 128,000 fires only audioBitrateChanged.
        // Text and metadata loads change neither.
        if (mediaLoadData.trackFormat!!.bitrate > 0) {
            @C.TrackType val trackType = mediaLoadData.trackType
            // Unknown and default track types are counted as video
            when (trackType) {
                C.TRACK_TYPE_VIDEO -> this.videoBitrate =
                    mediaLoadData.trackFormat!!.bitrate.toLong()
                C.TRACK_TYPE_AUDIO -> this.audioBitrate =
                    mediaLoadData.trackFormat!!.bitrate.toLong()
                C.TRACK_TYPE_UNKNOWN, C.TRACK_TYPE_DEFAULT ->
                    this.videoBitrate = mediaLoadData.trackFormat!!.bitrate.toLong()
            }

            // Before the first load of a type, both the current and remembered values are null and
            // therefore equal, so no event fires for a type that has not loaded yet.
            if (this.currentVideoBitrate != this.videoBitrate) {
                this.currentVideoBitrate = this.videoBitrate
                this.videoBitrateChanged.trigger(this.videoBitrate!!)
            }

            if (this.currentAudioBitrate != this.audioBitrate) {
                this.currentAudioBitrate = this.audioBitrate
                this.audioBitrateChanged.trigger(this.audioBitrate!!)
            }
        }
    }

    /**
     * The remaining media-source callbacks are received but ignored. They are still forwarded to
     * other subscribers by MediaSourceEventListenerBase.
     */
    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?
    ) {
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?
    ) {
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?,
        error: IOException?,
        wasCanceled: Boolean
    ) {
    }

    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?
    ) {
    }

    override fun onMediaPeriodCreated(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onMediaPeriodReleased(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onReadingStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?
    ) {
    }

    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaSourceEventListener.MediaLoadData?
    ) {
    }

    /**
     * The DASH parser built in getMediaSource gets this class as its listener. A consumer can take
     * the license URL from this event and pass it to drmCallbackInit.
     */
    val manifestParsed: Event<String> = Event()

    override fun onManifestParsed(licenseUrl: String) {
        this.manifestParsed.trigger(licenseUrl)
    }

    /**
     * Null metadata is dropped rather than triggered.
     */
    override fun onMetadata(metadata: Metadata?) {
        if (metadata != null) {
            this.metadataEvent.trigger(metadata)
        }
    }


    // endregion

    // region HELPERS
    private fun buildDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): DataSource.Factory {
        // The bandwidth meter goes both to this factory and to its HTTP factory, so network reads
        // feed its throughput estimate. Passing null builds a factory that leaves the estimate
        // alone.
        return DefaultDataSourceFactory(
            this.context,
            bandwidthMeter,
            this.buildHttpDataSourceFactory(bandwidthMeter)
        )
    }

    private fun buildHttpDataSourceFactory(bandwidthMeter: DefaultBandwidthMeter?): HttpDataSource.Factory {
        // The user agent is built from the app name string resource.
        return DefaultHttpDataSourceFactory(
            Util.getUserAgent(
                this.context,
                this.context.getString(R.string.diva_app_name)
            ),
            bandwidthMeter
        )
    }

    /**
     * MP4, CHROMECAST and UNSUPPORTED all go through the extractor source with default extractors,
     * which probes the container itself. IIS maps to a SmoothStreaming source. Source events are
     * posted on the main-looper handler.
     */
    private fun getMediaSource(uri: Uri, videoFormat: Format): MediaSource {
        val mediaSource: BaseMediaSource

        when (videoFormat) {
            Format.HLS, Format.HLS_V3 ->
                mediaSource = HlsMediaSource.Factory(this.dataSourceFactory)
                    .createMediaSource(uri, this.mainHandler, this.mediaSourceEventListener)

            Format.MP4, Format.CHROMECAST, Format.UNSUPPORTED
            -> {
                mediaSource = ExtractorMediaSource.Factory(this.dataSourceFactory)
                    .setExtractorsFactory(DefaultExtractorsFactory())
                    .createMediaSource(uri, this.mainHandler, this.mediaSourceEventListener)
            }

            // The manifest is fetched through a factory built without a bandwidth meter, while
            // chunks use dataSourceFactory with the meter. Manifest requests therefore do not skew
            // the throughput estimate used for track selection.
            Format.DASH ->
                mediaSource = DashMediaSource(
                    uri,
                    buildDataSourceFactory(null),
                    DeltaDashManifestParser(this),
                    DefaultDashChunkSource.Factory(this.dataSourceFactory),
                    3,
                    -1L,
                    this.mainHandler,
                    this.mediaSourceEventListener
                )

            Format.IIS ->
                mediaSource = SsMediaSource(
                    uri,
                    buildDataSourceFactory(null),
                    DefaultSsChunkSource.Factory(this.dataSourceFactory),
                    this.mainHandler,
                    this.mediaSourceEventListener
                )
            else -> throw IllegalStateException("Unsupported type: ${videoFormat.name}")
        }

        return mediaSource
    }

    /**
     * A null or empty token sends license requests without an Authorization header, and a
     * non-empty token is sent exactly as given. If Widevine setup failed in init,
     * drmSessionManager is null and this call has no effect.
     */
    fun drmCallbackInit(licenseUrl: String, token: String?) {
        val drmCallback = HttpMediaDrmCallback(licenseUrl, buildHttpDataSourceFactory(null))
        token?.let {
            if (it.isNotEmpty()) {
                drmCallback.setKeyRequestProperty("Authorization", it)
            }
        }

        this.drmSessionManager?.setCallback(drmCallback)
    }

    /**
     * Forwards every media-source callback to its listeners in the order they were added. A
     * listener added twice gets each event twice, and remove drops only one occurrence. Adding or
     * removing a listener from inside a callback would change the list while forEach walks it,
     * which ArrayList rejects with ConcurrentModificationException.
     */
    class MediaSourceEventListenerBase : MediaSourceEventListener {

        private val listeners: MutableList<MediaSourceEventListener> = arrayListOf()

        fun addListener(listener: MediaSourceEventListener) {
            this.listeners.add(listener)
        }

        fun removeListener(listener: MediaSourceEventListener) {
            this.listeners.remove(listener)
        }

        /**
         * Called by the outer dispose after this object has been detached from the media source.
         */
        internal fun dispose() {
            this.listeners.clear()
        }

        override fun onLoadCompleted(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {

            this.listeners.forEach {
                it.onLoadCompleted(
                    windowIndex,
                    mediaPeriodId,
                    loadEventInfo,
                    mediaLoadData
                )
            }
        }

        override fun onDownstreamFormatChanged(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
            this.listeners.forEach {
                it.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData)
            }
        }

        override fun onLoadCanceled(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
            this.listeners.forEach {
                it.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
            }
        }

        override fun onLoadError(
            windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?,
            error: IOException?,
            wasCanceled: Boolean
        ) {
            this.listeners.forEach {
                it.onLoadError(
                    windowIndex,
                    mediaPeriodId,
                    loadEventInfo,
                    mediaLoadData,
                    error,
                    wasCanceled
                )
            }
        }

        override fun onLoadStarted(
            windowIndex: Int, mediaPeriodId: MediaSource.MediaPeriodId?,
            loadEventInfo: MediaSourceEventListener.LoadEventInfo?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
            this.listeners.forEach {
                it.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData)
            }
        }

        override fun onMediaPeriodCreated(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?
        ) {
            this.listeners.forEach {
                it.onMediaPeriodCreated(windowIndex, mediaPeriodId)
            }
        }

        override fun onMediaPeriodReleased(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?
        ) {
            this.listeners.forEach {
                it.onMediaPeriodReleased(windowIndex, mediaPeriodId)
            }
        }

        override fun onReadingStarted(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?
        ) {
            this.listeners.forEach {
                it.onReadingStarted(windowIndex, mediaPeriodId)
            }
        }

        override fun onUpstreamDiscarded(
            windowIndex: Int,
            mediaPeriodId: MediaSource.MediaPeriodId?,
            mediaLoadData: MediaSourceEventListener.MediaLoadData?
        ) {
            this.listeners.forEach {
                it.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData)
            }
        }
    }

    // endregion

    // region HEAP
    private val mainHandler = Handler(Looper.getMainLooper())

    private var mediaSource: MediaSource? = null
    /**
     * This one meter feeds the data source factories and the adaptive track selection, so measured
     * throughput guides the choice of quality.
     */
    private val BANDWIDTH_METER = DefaultBandwidthMeter()

    /**
     * The factory is null until the first openUrl and again after dispose, and it is rebuilt on
     * each openUrl.
     */
    private var dataSourceFactory: DataSource.Factory? = null

    /**
     * This stays null when Widevine setup fails in init, and the renderers are then built without
     * a DRM session manager.
     */
    private var drmSessionManager: DeltaDrmSessionManager<FrameworkMediaCrypto>? = null
    var trackSelector: DivaDefaultTrackSelector
    val player: SimpleExoPlayer

    /**
     * The tick handler is attached in init, and the timer is started and stopped only by
     * onPlayerStateChanged.
     */
    private val pollingTimer: TimerEx = TimerEx(250)
    // endregion

    //region INIT
    init {
        try {
            // If the device cannot create a Widevine instance, the outer catch logs the error and
            // the player is still built without DRM.
            val widevineMediaDrm = FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)

            try {
                // The security level is set before the session manager is built from this
                // instance. If the device rejects the property, the failure is only logged and its
                // default level is kept.
                widevineMediaDrm.setPropertyString("securityLevel", "L3")
            } catch (e: Exception) {
                Logger.error("Failed to set media drm security level to L3")
            }

            this.drmSessionManager = DeltaDrmSessionManager(
                C.WIDEVINE_UUID, widevineMediaDrm, this.mainHandler, null
            )
        } catch (ex: Exception) {
            Logger.error(ex)
        }

        // The session manager may be null here. Extension renderers are enabled but are not
        // preferred over the platform ones.
        val renderersFactory = DefaultRenderersFactory(
            this.context, this.drmSessionManager, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
        )

        // The adaptive selection shares BANDWIDTH_METER with the data source factories.
        this.trackSelector = DivaDefaultTrackSelector(
            DivaAdaptiveTrackSelection.Factory(BANDWIDTH_METER)
        )

        // Create the player
        this.player = ExoPlayerFactory.newSimpleInstance(this.context, renderersFactory, this.trackSelector)
        this.player.addListener(this)
        this.player.addMetadataOutput(this)
        // EXACT makes seeks land on the requested position rather than on a nearby sync frame,
        // which matches the position that seekTo publishes.
        this.player.setSeekParameters(SeekParameters.EXACT)

        this.pollingTimer.timerTick.subscribe(this) {
            // A negative value, reported when the duration or position is unknown (for example the
            // duration of a live stream), is published as 0.
            this.duration = if (player.duration < 0) 0 else player.duration
            this.currentTime = if (player.currentPosition < 0) 0 else player.currentPosition
        }

        // Without this registration, onLoadCompleted would never run, and the frame rate and
        // bitrate events would stay silent.
        this.mediaSourceEventListener.addListener(this)
    }
    // endregion
}
