/*
 * Fetches video data from a configured URL, parses it and publishes the result, either once or
 * repeatedly on a timer. init stores the URL, interval, preferred sources and locale, then either
 * polls once or builds a TimerEx whose ticks call poll. resetPolling starts or stops that timer
 * from the settings interval, the background flag and canPoll. poll resolves the URL, issues an
 * HTTP request and posts the outcome to DivaHandlers.main, where the poll* lambdas assign
 * videoData or videoDataError. Those assignments fire videoDataChange and videoDataErroChange
 * through observable delegates.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.exceptions.DivaException
import com.renrovo.divaandroidlib.exceptions.ErrorData
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsParameterModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoDataModel
import com.renrovo.divaandroidlib.parsers.VideoDataParser
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class VideoDataService (private var stringResolverService: StringResolverService, private var videoDataErrorData: ErrorData? = null) : DivaService {
    private var videoDataURL: SettingsParameterModel? = null
    private var pollingInterval: Long = 0
    private var timerEventsUpdater: TimerEx? = null

    private var background: Boolean = false
    private var canPoll: Boolean = true

    private var preferredLocale: String = ""
    private var preferredSources : List<String>? = null

    var preprocessor: (VideoDataModel) -> VideoDataModel = { it }


    //region event Video Data Change
    val videoDataChange = Event<Pair<VideoDataModel?, VideoDataModel>>()
    /**
     * Assigning null, as dispose does, fires nothing. The pair's first element is the previous
     * model, which is null on the first load.
     */
    var videoData: VideoDataModel? by Delegates.observable<VideoDataModel?>(null) { _, oldValue, newValue ->
        if (newValue != null) {
            videoDataChange.trigger(Pair(oldValue, newValue))
        }
    }
    //endregion

    //region Event Video Data Error
    val videoDataErroChange = Event<DivaException?>()
    /**
     * Unlike videoData, this fires on every assignment, null included.
     */
    var videoDataError: DivaException? by Delegates.observable<DivaException?>(null) { _, _, newValue -> videoDataErroChange.trigger(newValue) }
    //endregion

    //region life cycle
    override var disposables: List<Disposable> = emptyList()

    /**
     * Each poll overwrites this, so cancel only reaches the most recent request.
     */
    private var call: Call? = null

    fun backgroundMode(background: Boolean) {
        this.background = background
        // With the default autostart, leaving background restarts the timer when settings and
        // canPoll allow it.
        resetPolling()
    }

    fun canPoll(value: Boolean, autostart: Boolean = true) {
        canPoll = value
        // Passing autostart false re-enables polling without starting the timer; passing false for
        // value always stops it.
        resetPolling(autostart)
    }
    //endregion
    
    //region Flags
    private fun pollingDisabledBySettings() = this.pollingInterval == SettingsVideoDataModel.DISABLED_POLLING_CODE

    private fun resetPolling(autostart: Boolean = true) {
        // Any one of the three conditions stops the timer. Before init there is no timer, so both
        // branches do nothing.
        if (pollingDisabledBySettings() || background || !canPoll)
            stopPolling()
        else {
            if (autostart)
                startPolling()
        }
    }
    //endregion

    fun cancel() {
        call?.cancel()
    }

    override fun dispose() {
        super.dispose()

        // Unsubscribes before disposing, so no late tick calls poll.
        this.timerEventsUpdater?.timerTick?.unsubscribe(this)
        this.timerEventsUpdater?.dispose()

        // Restores the identity preprocessor.
        preprocessor = { it }
        videoDataChange.dispose()
        videoDataErroChange.dispose()

        videoData = null
        videoDataError = null
        // The HTTP callback checks isCanceled and drops the result, so no update or error follows
        // disposal.
        call?.cancel()
    }

    //region Configuration Methods
    @JvmOverloads
    fun init(videoDataUrl: SettingsParameterModel, pollingInterval: Int, preferredSources: List<String>, preferredLocale: String = "") {
        this.videoDataURL = videoDataUrl
        this.pollingInterval = pollingInterval.toLong()
        this.preferredSources = preferredSources
        this.preferredLocale = preferredLocale.trim()

        // Each init undoes an earlier canPoll(false).
        canPoll = true

        Logger.debug("Polling interval $pollingInterval")

        // Stops an older timer so repeated init calls don't leave a second timer firing.
        this.timerEventsUpdater?.dispose()

        // When the interval equals the disabled code, data is fetched once and no timer is
        // created.
        if (this.pollingInterval == SettingsVideoDataModel.DISABLED_POLLING_CODE) {
            this.poll()
        } else {
            this.timerEventsUpdater = TimerEx(pollingInterval)
            // Every tick triggers a new request; nothing in poll checks whether an earlier one is
            // still in flight.
            this.timerEventsUpdater?.timerTick?.subscribeCompletion(this, { this.poll() })
            this.resetPolling()
        }
    }

    fun initWithVideoDataModel(newVideoData: VideoDataModel, preferredSources: List<String>, preferredLocale: String = "") {
        this.preferredLocale = preferredLocale.trim()
        this.preferredSources = preferredSources
        try {
            // The same list is passed for both source arguments. Any exception from locale, source
            // selection or preprocessor becomes a ParsingException instead of propagating.
            videoData = preprocessor(newVideoData.withLocale(this.preferredLocale).withPreferredVideoSource(preferredSources, preferredSources, chromecastMode = false, hdrMode = false))
        } catch (e: Exception) {
            e.printStackTrace()
            videoDataError = ParsingException(e, videoDataErrorData)
        }
    }

    /**
     * Runs the same parse, locale and source pipeline as poll on the caller's thread; null
     * preferred sources count as an empty list.
     */
    fun loadResponseContentSync(responseContent: String) {
        try {
            videoData = preprocessor(VideoDataParser(responseContent).parse().withLocale(preferredLocale).withPreferredVideoSource(preferredSources ?: emptyList(), preferredSources ?: emptyList(), chromecastMode = false, hdrMode = false))
        } catch (e: Exception) {
            e.printStackTrace()
            this.videoDataError = ParsingException(e, videoDataErrorData)
        }
    }

    fun preprocess() {
        // Only preferredVideoSource is copied back from the preprocessor result. Because the
        // existing model is mutated rather than replaced, videoDataChange does not fire. Does
        // nothing while videoData is null.
        videoData?.apply { videoData?.preferredVideoSource = preprocessor(this).preferredVideoSource }

    }

    private fun startPolling() {
        this.timerEventsUpdater?.start()
    }

    private fun stopPolling() {
        this.timerEventsUpdater?.stop()
    }

    private fun poll() {
        val resolved = stringResolverService.resolve(videoDataURL?.value)
        // A null resolution becomes an empty string, which the next check rejects.
        val url = resolved?.trim() ?: ""

        Logger.debug("GET $url")

        if (url.isEmpty()) {
            this.videoDataError = DivaException("url must be valorized")
            return
        }

        // Every result, failure or parsed model is posted to DivaHandlers.main, so videoData and
        // videoDataError change there. Parsing happens in the callback, but the preprocessor runs
        // only in pollParsed.
        call = Http.get(url, { error: IOException?, response: Response?, payload: String ->
            if (call?.isCanceled == true)
                return@get

            if (error != null) {
                DivaHandlers.main.post { pollFailure(error) }
                return@get
            }

            // A response that fails Http.responseValidate is reported with its HTTP code rather
            // than parsed.
            if (!Http.responseValidate(response)) {
                DivaHandlers.main.post { pollInvalidResponse(response) }
                return@get
            }

            try {
                val parser = VideoDataParser(payload)
                val sources = preferredSources ?: emptyList()
                val videoData = parser.parse().withLocale(preferredLocale)
                        .withPreferredVideoSource(sources, sources, chromecastMode = false, hdrMode = false)
                DivaHandlers.main.post { pollParsed(videoData) }
            } catch (ex: Exception) {
                DivaHandlers.main.post { pollParseFailure(ex) }
            }
        }, false)
    }

    /**
     * A null exception message becomes an empty string.
     */
    private val pollFailure: (IOException) -> Unit = { error ->
        this.videoDataError = DivaException(error.message ?: "")
    }

    private val pollInvalidResponse: (Response?) -> Unit = { response ->
        this.videoDataError = DivaException("invalid response ${response?.code()}")
    }

    private val pollParsed: (VideoDataModel) -> Unit = { videoData ->
        this.videoData = preprocessor(videoData)
    }

    private val pollParseFailure: (Exception) -> Unit = { error ->
        this.videoDataError = ParsingException(error, videoDataErrorData)
    }
    //endregion
}
