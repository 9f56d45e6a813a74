/*
 * Wraps a local ExoPlayer-based player and a Chromecast player behind one time model, with
 * chromecastMode choosing which one receives every call. load() subscribes to the active player's
 * time, duration, state, error, bitrate and track events, and onTimeChanged, onStateChange and the
 * property delegates re-emit them through this class's own Event objects. Public times are
 * trimmed: they are relative to safeTrimIn and capped by trimOut. seekToUntrimmed and the raw
 * players use untrimmed milliseconds, and absolute dates add timeCodeIn. Subscriptions are keyed
 * on this or obj, so the old player must be unsubscribed before chromecastMode changes, and
 * dispose tears everything down.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.BasicExoPlayer
import com.renrovo.divaandroidlib.services.BasicPlayer
import com.renrovo.divaandroidlib.services.ChromecastMetadata
import com.renrovo.divaandroidlib.services.ChromecastPlayer
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.Format
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.TextTrack
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.Tuple.Tuple2
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.Date
import kotlin.properties.Delegates

class MediaPlayerService(private val activityService: ActivityService, private val preferencesService: PreferencesService) : DivaService {

    /**
     * goingToBackground sets this and resumedFromBackground clears it; while it is non-null,
     * streamingTypeUpdate leaves the live classification alone.
     */
    var stateToResume: State? = null

    private var currentFormat: Format? = null

    private var mute: Boolean = false
    var mutedForce = false
        set(value) {
            val oldValue = field
            field = value
            if (oldValue != value) {
                muteForceChange.trigger(value)
            }
            muteUpdate()
        }
    var modalVideoMode = false
        set(value) {
            if (field == value)
                return

            field = value
            muteUpdate()
            if (value) {
                if (!chromecastConnecting && streamingType != StreamingType.LIVE_SYNC && state == State.PLAYING) {
                    resumePlaybackAfterModalVideo = true
                    pause()
                }
            } else {
                if (resumePlaybackAfterModalVideo) {
                    play()
                    resumePlaybackAfterModalVideo = false
                }
            }
        }
    var multicamMode = false
        set(value) {
            field = value
            muteUpdate()
        }
    var seekToLiveOnResume: Boolean? = null
    var resumePlaybackAfterModalVideo = false
    /**
     * This is the furthest trimmed position reached. It changes only through setMaxTimeReach,
     * which makes it grow only, unless forced.
     */
    var maxTimeReach: Long = 0L
    var chromecastMode = false
    var chromecastConnecting = false

    var ccTrack: String? = null
        set(value) {
            field = value
            currentPlayer.ccTrackSelected = value ?: ""
        }

    /**
     * ccTracksChange fires only when the new list is not equal to the old one.
     */
    var ccTracks: List<TextTrack> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        if (oldValue == newValue)
            return@observable

        Logger.debug(newValue)
        ccTracksChange.trigger(newValue)
    }
    val ccTracksChange = Event<List<TextTrack>>()

    var audioTrack: String? = null
        set(value) {
            field = value
            currentPlayer.audioTrack = value ?: ""
        }

    override var disposables: List<Disposable> = emptyList()
    /**
     * This is set last in dispose; initialSeek checks it after its seek so that it does not
     * resubscribe on a disposed service.
     */
    internal var disposed = false
        private set

    private var videoData: VideoDataModel = VideoDataModel()
    /**
     * This is set once playback runs past the trimmed duration. It makes play() a no-op until
     * seekTo or reset() clears it.
     */
    private var endByTrimOut = false

    var canPlay = true

    var streamingType: StreamingType? by Delegates.observable(null) { _, oldValue: StreamingType?, newValue: StreamingType? ->
        if (oldValue == newValue)
            return@observable
        streamingTypeChanged.trigger(newValue)
    }
    val streamingTypeChanged = Event<StreamingType?>()

    private val durationChange = Event<Long>()

    private val currentTimeChange = Event<Long>()

    val maxTimeReachChange = Event<Long>()

    private val videoPlayed = Event<Long>()

    private val videoPaused = Event<Long>()

    private val videoStopped = Event<Long>()

    private val playRequest = Event0()

    private val pauseRequest = Event0()

    private val seekRequest = Event<Long>()

    val seekEnd = Event<Long>()

    /**
     * With trimIn 0 and trimOut Long.MAX_VALUE nothing is trimmed, and duration falls back to the
     * player's own duration.
     */
    var trimIn: Long = 0L
    var timeCodeIn = Date(0L)
    var trimOut: Long = Long.MAX_VALUE

    val stateChanged = Event<Tuple2<State, State>>()

    var error: DivaException? by Delegates.observable(null) { _, oldValue: DivaException?, newValue: DivaException? ->
        kotlin.run {
            if (oldValue == newValue)
                return@observable
            errorChanged.trigger(newValue)
        }
    }
    internal val errorChanged = Event<DivaException?>()

    /**
     * Until this is true, maxTimeReach cannot grow without force and onTimeChanged does not check
     * for trim-out.
     */
    var safeToDraw: Boolean by Delegates.observable(false) { _, oldValue: Boolean, newValue: Boolean ->
        if (oldValue == newValue)
            return@observable
        safeToDrawChanged.trigger(newValue)
    }
    val safeToDrawChanged = Event<Boolean>()

    private var drmData: DRMData? = null
    val basicPlayer: BasicExoPlayer = BasicExoPlayer(activityService.applicationContext)
    val chromecastPlayer: ChromecastPlayer = ChromecastPlayer(activityService.applicationContext)

    val currentPlayer: BasicPlayer
        get() {
            return when (chromecastMode) {
                true -> chromecastPlayer
                false -> basicPlayer
            }
        }

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * This is the shared key for initialSeek's stateChanged subscriptions, so a later initialSeek
     * can drop a pending one from the previous load.
     */
    val obj = Any()

    val muteForceChange = Event<Boolean>()

    companion object {

        // One manager for the whole process, accepting cookies only from the original server per
        // CookiePolicy.ACCEPT_ORIGINAL_SERVER.
        private val DEFAULT_COOKIE_MANAGER: CookieManager = CookieManager()
        @JvmStatic
        var LIVE_MAX_OFFSET = 40 * 1000
            private set

        init {
            DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    init {
        // The shared manager is installed as the default handler only if it is not already set, so
        // extra instances do not reinstall it.
        if (CookieHandler.getDefault() !== DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER)
        }

        trimIn = 0
        timeCodeIn = Date(0L)
        trimOut = Long.MAX_VALUE
        // Moving from the null initial value to ON_DEMAND fires streamingTypeChanged once during
        // construction.
        streamingType = StreamingType.ON_DEMAND

        // Only the local player reports parsed manifests, so DRM setup through onManifestParsed
        // happens only for it.
        basicPlayer.manifestParsed.subscribe(this) { licence ->
            onManifestParsed(licence)
        }
    }

    /**
     * Waits for the first state pair whose old state is BUFFERING, meaning the player has just
     * left buffering, then applies the deep link or trim start. For example, relative 30000 with
     * safeTrimIn 5000 and duration 60000 seeks to untrimmed 35000. A link outside 1..duration
     * skips the seek, and so does a missing link on live or untrimmed content; both cases call
     * videoHasStarted at once. Otherwise it marks the video started after the next exit from
     * buffering.
     */
    private fun initialSeek(streamingType:  StreamingType, deepLinkInMilliSec: Long?, deepLinkType: DeepLinkType) {
        // Drops any subscription left pending by an earlier load before adding a new one.
        stateChanged.unsubscribe(obj)
        disposables += stateChanged.subscribeCompletion(obj) { tuple ->
            if (tuple.first == State.BUFFERING) {
                // Unsubscribes first so this handler runs only once.
                stateChanged.unsubscribe(obj)

                var pt: Long? = deepLinkInMilliSec
                pt?.let {
                    val relative = if (deepLinkType == DeepLinkType.ABSOLUTE)
                        timeAbsoluteToRelative(it)
                    else
                        it
                    // seek only when the deep link lies within 1..duration
                    pt = if ((1L..duration).contains(relative)) relative + safeTrimIn else null
                } ?: run {
                    if (safeTrimIn != 0L && streamingType == StreamingType.ON_DEMAND)  {
                        pt = 0 + safeTrimIn
                    }
                }

                val dl: Long = pt ?: run {
                    videoHasStarted()
                    return@subscribeCompletion
                }

                seekToUntrimmed(dl)

                if (disposed)
                    return@subscribeCompletion

                // Reuses the obj key, so the next initialSeek or this handler itself can remove
                // it.
                disposables += stateChanged.subscribe(obj) {
                    if (it.first == State.BUFFERING) {
                        stateChanged.unsubscribe(obj)
                        Logger.debug("Player went out of BUFFERING again")

                        videoHasStarted()
                    }
                }
            }
        }
    }

    /**
     * Same deep link logic without waiting for buffering. It seeks the current player directly
     * using raw trimIn instead of safeTrimIn, and keys its follow-up subscription on a local
     * object that only its own callback removes.
     */
    private fun initialSeekFast(streamingType:  StreamingType, deepLinkInMilliSec: Long?, deepLinkType: DeepLinkType) {
        val obj = Any()

        val pt: Long = deepLinkInMilliSec?.let {
            (if (deepLinkType == DeepLinkType.ABSOLUTE)
                timeAbsoluteToRelative(it)
            else
                it).plus(trimIn)

        } ?: run {
            if (trimIn != 0L && streamingType == StreamingType.ON_DEMAND) {
                0 + trimIn
            } else {
                videoHasStarted()
                return
            }
        }

        currentPlayer.seekTo(pt)
        stateChanged.subscribe(obj) {
            if (it.first == State.BUFFERING) {
                stateChanged.unsubscribe(obj)
                Logger.debug("Player went out of BUFFERING again")

                videoHasStarted()
            }
        }

    }

    fun receiveBitratePreferences(bitratePreferences: BitratePreferences) {
        basicPlayer.maxBitrateKbps = bitratePreferences.maxBitrateKbps
        basicPlayer.minBitrateKbps = bitratePreferences.minBitrateKbps

        // The comparison with true handles a nullable flag, so null counts as false. A stored 0
        // means no bitrate has been saved yet, and the preference's starting value is used
        // instead.
        if (bitratePreferences.useLastBitrateUsedAsStartingBitrate == true) {
            val videoBitrate = preferencesService.sharedPreferences.getInt("videoBitrate", 0)
            val bitrateHint = if (videoBitrate == 0) bitratePreferences.startingBitrateKbps else videoBitrate
            basicPlayer.startingBitrateKbps = bitrateHint
        } else basicPlayer.startingBitrateKbps = bitratePreferences.startingBitrateKbps
    }

    private fun onBitrateChanged(bitrate: Long?) {
        // Null or non-positive values are ignored. The value is divided by 1000 before saving, for
        // example 2500000 becomes 2500, which receiveBitratePreferences later reads as kbps.
        if (bitrate != null && bitrate > 0) {
            preferencesService.sharedPreferences
                    .edit().putInt("videoBitrate", (bitrate / 1000).toInt())
                    .apply()
        }
    }

    private fun onManifestParsed(licence: String?) {
        // A non-empty license URL from drmData wins over the one parsed from the manifest; if both
        // are null, DRM is not initialised.
        val licenceKey: String? = if (drmData?.licenseUrl?.isNotEmpty() == true)
            drmData?.licenseUrl
        else
            licence

        licenceKey?.let {
            basicPlayer.drmCallbackInit(licenceKey, drmData?.token)
        }
    }

    /**
     * Maps player states to the tracking events, then re-emits the (old, new) pair that
     * initialSeek watches. While endByTrimOut is set, videoStopped fires on every transition in
     * addition to the per-state event.
     */
    private fun onStateChange(old: State, state: State) {

        if (endByTrimOut) {
            videoStopped.trigger(currentTime)
        }

        when (state) {
            State.PLAYING -> videoPlayed.trigger(currentTime)
            State.PAUSED -> videoPaused.trigger(currentTime)
            State.BUFFERING -> {
            }

            else -> {
                videoStopped.trigger(currentTime)
            }
        }
        stateChanged.trigger(Tuple2(old, state))
    }

    private fun onTimeChanged(time: Long) {
        // The time argument is ignored in favour of the trimmed currentTime recomputed from the
        // player.
        val currentTime = currentTime

        setMaxTimeReach(currentTime, false)

        currentTimeChange.trigger(currentTime)

        // A 500 ms margin past the trimmed end counts as reaching trim-out. For example, with
        // duration 60000, a position of 60501 pauses playback and blocks play().
        if (safeToDraw && currentTime > duration + 500L) {

            endByTrimOut = true

            pause()
        }
    }

    private fun setMute(value: Boolean) {
        mute = value
        // Volume is fully on or fully off on whichever player is current.
        currentPlayer.volume = if (value) 0f else 1f
    }

    private fun streamingTypeUpdate() {
        // Uses untrimmed player values. For example, duration 120000 with time 70000 gives offset
        // 50000, which is at least 40000, so the type becomes LIVE_ASYNC; with time 100000 the
        // offset is 20000 and the type becomes LIVE_SYNC.
        if (this.streamingType != StreamingType.ON_DEMAND && this.stateToResume == null) {
            // LIVE_SYNC while player.duration - player.time < LIVE_MAX_OFFSET, LIVE_ASYNC otherwise
            val liveOffset = currentPlayer.duration - currentPlayer.currentTime
            Logger.debug("Live offset $liveOffset (${currentPlayer.currentTime} - ${currentPlayer.duration})")
            this@MediaPlayerService.streamingType = if (liveOffset >= LIVE_MAX_OFFSET) StreamingType.LIVE_ASYNC else StreamingType.LIVE_SYNC
        }
    }

    internal fun videoHasStarted() {
        // While an error is set, the video is never marked safe to draw.
        if (error == null) {
            Logger.debug("safe to draw")
            safeToDraw = true
        }
    }

    fun currentPlayerUnsubscribe() {
        // Removes only subscriptions keyed on this from whichever player is current at call time,
        // so it must run before chromecastMode changes.
        currentPlayer.currentTimeChanged.unsubscribe(this)
        currentPlayer.durationChanged.unsubscribe(this)
        currentPlayer.stateChanged.unsubscribe(this)
        currentPlayer.errorChanged.unsubscribe(this)
        currentPlayer.videoBitrateChanged.unsubscribe(this)
        currentPlayer.ccTracksChange.unsubscribe(this)

    }

    val audioBitrate: Long?
        get() = currentPlayer.audioBitrate

    /**
     * Adding safeTrimIn back to the trimmed time gives timeCodeIn plus the untrimmed position; for
     * example, player 35000 with trimIn 5000 gives timeCodeIn + 35000.
     */
    fun currentTimeAbsolute(): Date = Date(this.timeCodeIn.time + this.currentTime + this.safeTrimIn)

    override fun dispose() {
        // Listeners are removed before the events are disposed. Only the local player is stopped,
        // so a cast session keeps playing, and the disposed flag is set last.
        super.dispose()

        activityService.onStart.unsubscribe(this)
        activityService.onPause.unsubscribe(this)
        activityService.onResume.unsubscribe(this)
        activityService.onStop.unsubscribe(this)
        activityService.onDestroy.unsubscribe(this)
        activityService.onConfigurationChanged.unsubscribe(this)

        currentPlayerUnsubscribe()

        this.videoPlayed.dispose()
        this.videoPaused.dispose()
        this.videoStopped.dispose()
        this.streamingTypeChanged.dispose()
        this.currentTimeChange.dispose()
        this.durationChange.dispose()
        this.stateChanged.dispose()
        this.errorChanged.dispose()
        this.safeToDrawChanged.dispose()
        this.playRequest.dispose()
        this.pauseRequest.dispose()
        this.seekRequest.dispose()
        this.maxTimeReachChange.dispose()
        this.muteForceChange.dispose()
        this.ccTracksChange.dispose()

        if (!chromecastMode)
            this.stop()

        this.basicPlayer.dispose()
        this.chromecastPlayer.dispose()

        this.disposed = true
    }

    val currentTime: Long
        get() {
            // The result is clamped at 0; for example, player 3000 with trimIn 5000 reports 0.
            return (currentPlayer.currentTime - safeTrimIn).let{
                if (it < 0) 0L else it
            }
        }

    val currentTimeUntrimmed: Long
        get() {
            return currentPlayer.currentTime
        }

    val duration: Long
        get() {
            // A negative player duration yields 0. For example, trimIn 5000, trimOut 65000 and
            // player 120000 give min(60000, 115000) = 60000.
            if (currentPlayer.duration < 0) return 0
            return Math.min(trimOut - safeTrimIn, currentPlayer.duration - safeTrimIn).let{
                if (it < 0) 0L else it
            }
        }

    val durationUntrimmed: Long
        get() {
            return currentPlayer.duration
        }

    val videoBitrate: Long?
        get() = currentPlayer.videoBitrate

    val safeTrimIn: Long
        get() = if (trimIn > durationUntrimmed) 0L else trimIn

    val safeTrimOut: Long
        get() = if (trimOut > durationUntrimmed) 0L else trimOut

    /**
     * When true, seekToUntrimmed and seekToAbsolute ignore requests, and resuming from the
     * background plays instead of going live.
     */
    var seekInhibited = false

    val state: State
        get() = currentPlayer.state

    fun goToLive() {
        // Listeners get the trimmed duration as the seek target and a play notification before the
        // player jumps to its live edge.
        seekRequest.trigger(duration)

        playRequest.complete()

        currentPlayer.seekToLive()
    }

    fun goingToBackground(switchingScreenSize: Boolean?) {

        // The double-bang operator means a null argument throws instead of being treated as false.
        if (switchingScreenSize!!)
            return

        this.stateToResume = this.state

        // Remembers whether playback was at the live edge, so resume can jump back to live.
        this.seekToLiveOnResume = this.streamingType == StreamingType.LIVE_SYNC

        if (!chromecastMode)
            this.pause()
    }

    @JvmOverloads
    fun load(videoUrl: String, format: Format?, drmData: DRMData?, streamingType:  StreamingType, autoPlay: Boolean = true, deepLinkType: DeepLinkType = DeepLinkType.RELATIVE, deepLink: Long? = null, chromecastMode: Boolean = false, chromecastMetadata: ChromecastMetadata? = null) {

        Logger.debug("Opening $videoUrl")
        this.safeToDraw = false

        var url: String = videoUrl
        // An empty URL is replaced with the invalid source's URI instead of being opened as is.
        if (url.isEmpty()) {
            url = VideoSource.invalid().uri
        }

        this.drmData = drmData
        this.currentFormat = format
        this.streamingType = streamingType

        this.currentPlayerUnsubscribe()
        this.chromecastMode = chromecastMode

        this.currentPlayer.videoBitrateChanged.subscribeCompletion(this) {
            onBitrateChanged(it)
        }

        this.setMaxTimeReach(currentTime, false)

        currentPlayer.currentTimeChanged.subscribe(this) {
            streamingTypeUpdate()
            onTimeChanged(it)
        }

        currentPlayer.durationChanged.subscribe(this) {
            streamingTypeUpdate()
            onTimeChanged(it)
            durationChange.trigger(duration)
        }

        currentPlayer.stateChanged.subscribe(this) {
            onStateChange(it.first, it.second)
        }

        currentPlayer.errorChanged.subscribe(this) {
            error = it
        }
        currentPlayer.ccTracksChange.subscribe(this) {
            ccTracks =  currentPlayer.ccTracks
        }

        durationChange.trigger(duration)
        ccTracks = currentPlayer.ccTracks
        error = null

        if (chromecastMode) {
            // When casting, the local player is paused so that only the cast device plays.
            basicPlayer.pause()
            chromecastPlayer.chromecastMetadata = chromecastMetadata ?: ChromecastMetadata.empty()
        }

        currentPlayer.audioTrack = audioTrack ?: ""
        currentPlayer.ccTrackSelected = ccTrack ?: ""
        currentPlayer.openUrl(url, format ?: Format.HLS)

        if (autoPlay) {
            currentPlayer.play()
        }

        muteUpdate()

        initialSeek(streamingType, deepLink, deepLinkType)

    }

    fun mute(muted: Boolean) {
        // Sets volume directly without touching the mute field, so the next muteUpdate overrides
        // it.
        when {
            (muted) -> currentPlayer.volume = 0F
            else -> currentPlayer.volume = 1F
        }
    }

    fun muteUpdate() {
        // Because && binds tighter than ||, mutedForce always mutes, while multicam or modal mode
        // mutes only when not casting; for example, multicam on a cast device stays audible.
        this.setMute((this.multicamMode || this.modalVideoMode) && !this.chromecastMode || this.mutedForce)
    }

    @JvmOverloads
    fun pause(skipTracking: Boolean = false) {
        // skipTracking suppresses the pauseRequest notification but still pauses the player.
        if (!skipTracking) pauseRequest.complete()
        currentPlayer.pause()
    }

    fun pauseRequest(): Event0 = pauseRequest

    fun play() {
        if (this.endByTrimOut) return
        if (!this.canPlay) return

        // 24/7 content always resumes at the live edge instead of its current position.
        if (videoData.is24_7()) {
            goToLive()
        } else {
            playRequest.complete()
            currentPlayer.play()
        }
    }

    fun playRequest(): Event0 = playRequest

    fun receiveRecommendationState(isRecommendationEnabled: Boolean) {
        chromecastPlayer.receiveRecommendationState(isRecommendationEnabled)
    }

    fun receiveVideodata(old: VideoDataModel?, new: VideoDataModel, videoWillRestart: Boolean) {

        this.videoData = new
        chromecastPlayer.receiveVideodata(old, new)
        // A timecode that cannot be parsed falls back to epoch 0.
        this.timeCodeIn = TimeAbsolute.parse(new.timeCodeInWithOffset) ?: Date(0L)

        if (old != null && videoWillRestart) {
            // On a restart with a changed source offset, maxTimeReach is shifted by the difference
            // of old and new start times. For example, an old start of 1000+2000 and a new start
            // of 500+1000 add 1500.
            if (old.preferredVideoSource.offset != new.preferredVideoSource.offset) {

                val oldTimeCodeInMilli = (TimeAbsolute.parse(old.timeCodeInWithOffset)
                        ?: Date(0L)).time
                val oldTriminMilli = old.triminWithOffset

                val oldTimecode = oldTimeCodeInMilli + oldTriminMilli

                val newTimeCodeInMilli = (TimeAbsolute.parse(new.timeCodeInWithOffset)
                        ?: Date(0L)).time
                val newTriminMilli = new.triminWithOffset

                val newTimecode = newTimeCodeInMilli + newTriminMilli

                val diffTime = oldTimecode - newTimecode

                setMaxTimeReach(this.maxTimeReach + diffTime, true)
            }
        }
    }

    fun reset() {
        endByTrimOut = false
        canPlay = true
    }

    fun restart() {
        // This is untrimmed position safeTrimIn, which is trimmed 0; forcing maxTimeReach to 0
        // bypasses its grow-only rule.
        currentPlayer.currentTime = safeTrimIn
        setMaxTimeReach(0, true)
    }

    fun resumedFromBackground(switchingScreenSize: Boolean, isMulticamMode: Boolean, isModalVideoMode: Boolean) {
        // Nothing happens without an application context, and the stored resume state is left in
        // place.
        activityService.applicationContext?.let {
            if (switchingScreenSize)
                return

            val stopped = (this.stateToResume == State.PAUSED)

            // A null seekToLiveOnResume counts like true here, so live resume happens unless it
            // was explicitly false or playback was paused.
            if (this.seekToLiveOnResume != false && !stopped) {
                if (!this.seekInhibited)
                    this.goToLive()
                else
                    this.play()
                muteUpdate()
            } else {
                if (currentPlayer.currentTime != 0L)
                    // Re-seeks the player 1 ms past its untrimmed position, skipped when that
                    // position is 0.
                    this.seekToUntrimmed(currentPlayer.currentTime + 1L)

                if (stopped)
                    this.pause()
                else if (!chromecastMode) {
                    if (!isMulticamMode && !isModalVideoMode)
                        this.play()
                    else
                        this.pause()
                }
            }

            // Both fields are cleared so that streamingTypeUpdate runs again and a later resume
            // does not reuse stale state.
            this.seekToLiveOnResume = null
            this.stateToResume = null
        }
    }

    fun safeToDraw(): Event<Boolean> = safeToDrawChanged

    fun seekEnd(): Event<Long> = seekEnd

    fun seekEndNotify(targetTimeUntrimmed: Long) {
        this.seekEnd.trigger(targetTimeUntrimmed)
    }

    fun seekRequest(): Event<Long> = seekRequest

    fun seekTo(time: Long) {
        // Takes a trimmed time and clamps it to 0..duration-100. For example, with duration 60000
        // a request of 70000 becomes 59900, and with duration 50 it becomes 0. Listeners get the
        // trimmed value, and the player gets it plus safeTrimIn.
        var timeTmp = time

        if (timeTmp < 0) timeTmp = 0

        if (timeTmp >= duration) timeTmp = Math.max(duration - 100, 0L)

        seekRequest.trigger(timeTmp)

        val trimmedTime = timeTmp + safeTrimIn

        Logger.debug("Seeking to $trimmedTime of ${currentPlayer.duration} (untrimmed values)")

        this.seekToUntrimmed(trimmedTime)

        // A seek clears trim-out, so play() works again.
        if (endByTrimOut) endByTrimOut = false

    }

    fun seekToAbsolute(time: Long?) {
        if (time == null) return

        if (videoData.is24_7()) return

        if (this.seekInhibited)
            return

        // On-demand converts the absolute time to an untrimmed position and sends no seekEnd. Live
        // passes the value to the player unchanged, treating it as an untrimmed position.
        if (streamingType === StreamingType.ON_DEMAND) {
            val relativeTime = timeAbsoluteToRelative(time.toLong())
            currentPlayer.seekTo(relativeTime + safeTrimIn)
        } else {
            if (time.toLong() >= currentPlayer.duration)
                goToLive()
            else
                currentPlayer.seekTo(time.toLong())

            seekEndNotify(time.toLong())
        }
    }

    fun seekToDate(date: Date?, offset: Long?) {
        if(date == null){
            Logger.error("missing date")
            return
        }

        // A null offset counts as 0, and the result goes through seekTo's clamping.
        seekTo(timeAbsoluteToRelative(date.time +( offset?:0L)))

    }

    fun seekToUntrimmed(time: Long?) {
        if (time == null) return

        if (videoData.is24_7()) return

        if (this.seekInhibited)
            return

        // On live streams, a target at or past the player's duration jumps to the live edge
        // instead of seeking.
        if (streamingType === StreamingType.ON_DEMAND) {
            currentPlayer.seekTo(time)
        } else {
            if (time >= currentPlayer.duration)
                goToLive()
            else
                currentPlayer.seekTo(time)

            seekEndNotify(time)
        }
    }

    fun stop() {
        // Calls pause() first, so pauseRequest listeners are notified before the player stops.
        this.safeToDraw = false

        pause()
        currentPlayer.stop()
    }

    fun setTrim(trimIn: Long, trimOut: Long) {
        this.trimIn = trimIn
        this.trimOut = trimOut

        // Listeners get values recomputed with the new trim at once, without waiting for the next
        // player tick.
        this.durationChange.trigger(this.duration)
        this.currentTimeChange.trigger(this.currentTime)
    }

    fun timeAbsoluteToRelative(time: Long): Long {
        // For example, timeCodeIn 1000000, trimIn 5000 and time 1035000 give 30000. A result of
        // exactly 0 becomes 1, which keeps it inside initialSeek's 1..duration range.
        val relativeTime = time - timeCodeIn.time - safeTrimIn
        return if (relativeTime == 0L) 1L else relativeTime
    }

    fun timeToAbsolute(offset: Long): Date {
        // The inverse of timeAbsoluteToRelative, without the 0-to-1 adjustment.
        return Date(timeCodeIn.time + offset + safeTrimIn)
    }

    fun videoDurationUpdated(): Event<Long> =
            durationChange

    fun videoError(): Event<DivaException?> =
            errorChanged

    fun videoModeChanged(): Event<StreamingType?> =
            streamingTypeChanged

    fun videoTimeUpdated(): Event<Long> =
            currentTimeChange

    fun setMaxTimeReach(value: Long, force: Boolean) {
        // force always writes and notifies. Otherwise the value only grows, and only once
        // safeToDraw is true; for example, 5000 then 4000 keeps 5000.
        if (force ||(maxTimeReach < value && safeToDraw)) {
            maxTimeReach = value
            maxTimeReachChange.trigger(maxTimeReach)
        }
    }
}
