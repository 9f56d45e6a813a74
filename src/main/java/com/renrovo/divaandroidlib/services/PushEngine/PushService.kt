/*
 * Manages push data for the current video. It stores settings and video data supplied from
 * outside, fetches a push configuration over HTTP, then polls up to four PushCollection feeds
 * (editorial, play-by-play, overlay, e-commerce) whose callbacks parse JSON into the lists held
 * here. Changes to feed data, playback time or chapter run dataRefresh, which merges and sorts
 * items, filters them by a time window built from the video and behaviour settings, and assigns
 * observable properties paired with Events. The usual order is receiveSettings, then
 * receiveVideoData (which fetches config and starts polling), then repeated receiveVideoTime
 * calls, with dispose ending all work.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel
import com.renrovo.divaandroidlib.models.settings.SettingsDataOverlayModel
import com.renrovo.divaandroidlib.models.settings.SettingsECommerceModel
import com.renrovo.divaandroidlib.models.settings.SettingsHighlightsModeModel
import com.renrovo.divaandroidlib.models.settings.SettingsPushEngineModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import java.io.IOException
import java.util.Date
import kotlin.properties.Delegates

/**
 * resolver turns configured paths into URLs, and the same instance is handed to every
 * PushCollection, overlay track and the track menu created here.
 */
class PushService(val resolver: StringResolverService): DivaService {
    companion object Utils {
        /**
         * A collection counts as enabled only when its name is non-null and non-empty: for null,
         * collection?.equals yields null and null == false is false; "" gives true == false, also
         * false; a name such as "news" gives false == false, which is true.
         */
        fun isCollectionEnabled(collection: String?): Boolean {
            return collection?.equals("") == false
        }

        /**
         * Any Exception is printed and turned into null, so inside mapNotNull one malformed JSON
         * item is dropped instead of aborting the whole batch.
         */
        fun <T: Any> maybe(fn: () -> T?): T? = try {
            fn()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    override var disposables: List<Disposable> = listOf()
    /**
     * The config request is cancelled and polling stopped before the data is cleared, so no late
     * response or poll refills the cleared lists; the Events are disposed only after dataClear has
     * reset the observable properties.
     */
    override fun dispose() {
        super.dispose()
        configFetchCancel()
        pollingStop()
        handlers.dispose()
        config = null
        videoDuration = null
        videoMaxTimeReach = null
        videoData = null
        dataClear()
        scoreChange.dispose()
        eCommerceItemsChange.dispose()
        timelineEnabledChanged.dispose()
        timelineItemsChange.dispose()
        commentaryItemsChange.dispose()
        highlightsItemsChange.dispose()
        commentaryMostImportantItemsChange.dispose()
        overlayTrackMenu.dispose()
        chapterItemsChange.dispose()
    }

    private val handlers = DivaHandlers()

    /**
     * config is cleared only in dispose, so after one successful fetch this stays true for as long
     * as settings and video data keep the service enabled.
     */
    val hasData get() = isPushServiceEnabled() && config != null

    fun backgroundPause() {
        pollingStop()
    }

    /**
     * The configuration is fetched again before polling restarts, so the rebuilt collections use
     * the latest config; nothing happens while the service is disabled.
     */
    fun backgroundResume() {
        if (!isPushServiceEnabled())
            return
        configFetch {
            pollingStart()
        }
    }

    private var pushSettings: SettingsPushEngineModel? = null
    private var behaviourSettings: SettingsBehaviourModel? = null
    private var overlaySettings: SettingsDataOverlayModel? = null
    private var highlightsSettings: SettingsHighlightsModeModel? = null
    private var highlightsMode: HighlightsMode = HighlightsMode.NONE
    private var eCommerceSettings: SettingsECommerceModel = SettingsECommerceModel()
    /**
     * Playback values in milliseconds, since they are added to Date.time below; they stay null
     * until the first receiveVideoTime call, and the filters treat null as 0.
     */
    private var videoDuration: Long? = null
    private var videoCurrentTime: Long? = null
    private var videoMaxTimeReach: Long? = null
    private var videoData: VideoDataModel? = null

    /**
     * Holds the last configuration that parsed successfully; a failed fetch keeps the previous
     * one, which is why the fetch callback still runs on failure when a config already exists.
     */
    private var config: PushConfig? = null
    private var configRequest: Call? = null

    /**
     * Resolves pushSettings.configPath into a URL, requests it, parses the response into config
     * and then calls callback. If the URL cannot be resolved, nothing is requested and callback
     * never runs. On a network or parse error, callback still runs when an earlier config exists,
     * so polling restarts on the old config; with no config it is skipped.
     */
    fun configFetch(callback: () -> Unit) {
        fun now() { callback() }

        val url = this.resolver.resolve(this.pushSettings?.configPath)
        if (url == null) {
            Logger.debug("missing configuration url")
            return
        }
        // The call is kept so configFetchCancel can cancel the request while it is still in
        // flight.
        this.configRequest = Http.get(url, object : Http.LambdaCb {
            override fun invoke(ex: IOException?, response: Response?, data: String?) {
                // Cleared first, so a request that has already finished is never cancelled later.
                configRequest = null
                when {
                    ex != null || response == null || data == null -> {
                        if (config != null)
                            now()
                        Logger.error("error fetching push configuration from $url")
                    }
                    else -> {
                        try {
                            // Expects a JSON array whose first element holds a "configuration"
                            // object, e.g. [{"configuration":{...}}]; an empty array or a missing
                            // key throws JSONException and ends in the catch below.
                            config = PushConfigParser.parse(JSONArray(data).getJSONObject(0).getJSONObject("configuration"))
                            now()

                        } catch (e: JSONException) {
                            if (config != null)
                                now()
                            Logger.error("Parse error")
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    fun configFetchCancel() {
        this.configRequest?.cancel()
        this.configRequest = null
    }

    /**
     * Only stores the settings and refreshes nothing, so changes take effect on the next
     * receiveVideoData, receiveVideoTime or poll result. When omitted, highlightsMode falls back
     * to NONE and the e-commerce settings to a fresh model.
     */
    fun receiveSettings(push: SettingsPushEngineModel?, behaviour: SettingsBehaviourModel?, overlays: SettingsDataOverlayModel?, highlights: SettingsHighlightsModeModel?, highlightsMode: HighlightsMode = HighlightsMode.NONE, eCommerceSettings: SettingsECommerceModel = SettingsECommerceModel()) {
        this.pushSettings = push
        this.behaviourSettings = behaviour
        this.overlaySettings = overlays
        this.highlightsSettings = highlights
        this.highlightsMode = highlightsMode
        this.eCommerceSettings = eCommerceSettings
    }

    /**
     * Compares enablement before and after storing new, then picks one of three paths: turning off
     * cancels the fetch, stops polling and clears data; turning on or switching to another event
     * restarts config fetch and polling; staying on refreshes only when capabilities or the start
     * timecode changed.
     */
    fun receiveVideoData(old: VideoDataModel?, new: VideoDataModel) {
        val oldEnabled = this.isPushServiceEnabled()
        this.videoData = new
        // Event ids compare case-insensitively, so "Match1" and "match1" count as the same event;
        // a null old id against a non-null new one counts as changed, and two nulls do not.
        val eventIdChanged = { a: String?, b: String? -> !a.equals(b, true)}(old?.eventId, new.eventId)
        val newEnabled = this.isPushServiceEnabled()
        when {
            !newEnabled -> {
                            Logger.debug("PushService is not enabled")
                            this.configFetchCancel()
                            this.pollingStop()
                            this.dataClear()
                            // dataClear has just set highlightsItems to null; in highlight mode
                            // listeners then receive an empty list, so the last value they see is
                            // [] rather than null.
                            if(this.highlightsMode != HighlightsMode.NONE)
                                this.highlightsItems = listOf()
                        }
            // Also taken the first time the service turns on, since oldEnabled is then false;
            // dataClear runs before configFetch so items from the previous event never mix with
            // the new one.
            !oldEnabled || eventIdChanged -> {
                Logger.debug("PushService is enabled")
                this.pollingStop()
                this.dataClear()
                this.configFetch {
                    this.pollingStart()
                }

                        }
            else -> {
                        Logger.debug("PushService stays enabled")
                        // Capabilities gate the score and the timeline, so both are recomputed; a
                        // new start timecode also moves the e-commerce window, so that list is
                        // refiltered too.
                        if (old?.capabilities != new.capabilities) {
                            this.dataRefresh()
                            this.timelineEnabledRefresh()
                        }
                        if (old?.timeCodeInWithOffset != new.timeCodeInWithOffset) {
                            this.dataRefresh()
                            this.timelineEnabledRefresh()
                            this.eCommerceItemsUpdate()
                        }
                    }
        }
    }

    fun receiveVideoTime(duration: Long, maxTimeReach: Long, currentTime: Long) {
        // Refreshes only when one of the three times differs from the last call, so identical
        // ticks do no work; the first call always refreshes because the stored values start null.
        val shouldRefresh = this.videoDuration != duration || this.videoMaxTimeReach != maxTimeReach || this.videoCurrentTime != currentTime
        this.videoDuration = duration
        this.videoMaxTimeReach = maxTimeReach
        this.videoCurrentTime = currentTime
        if (shouldRefresh) {
            this.dataRefresh()
            this.overlayTracksUpdate()
            this.eCommerceItemsUpdate()
        }
    }

    private var currentChapter: ChapterModel? = null
    fun updateCurrentChapter(chapter: ChapterModel?) {
        // A chapter change triggers a refresh only while the timeline is enabled; otherwise the
        // chapter is stored and used by the next refresh from any other source.
        val shouldRefresh = chapter != this.currentChapter
        this.currentChapter = chapter
        if (this.timelineEnabled && shouldRefresh)
            this.dataRefresh()
    }

    /**
     * Requires push settings, video data and kindWithData. A list of exactly ["*"] enables every
     * kind and exactly ["-"] enables none; any other list, including one that merely contains "*",
     * is matched case-insensitively against videoData.kind. Example: ["Live","VOD"] with kind
     * "vod" gives true, and a null kind gives false.
     */
    fun isPushServiceEnabled(): Boolean {
        fun enabled(): Boolean {
            val kind = this.videoData?.kind
            val kindWithData = this.behaviourSettings?.kindWithData ?: return false
            return when {
                kindWithData == listOf("*") -> true
                kindWithData == listOf("-") -> false
                else -> kind != null && kindWithData.map { it.toLowerCase() }.contains(kind.toLowerCase())
            }
        }

        return this.pushSettings != null && this.videoData != null && this.behaviourSettings?.kindWithData != null && enabled()
    }

    /********************
     * POLLING ENGINE
     * *******************/

    fun pollingStart() {
        // Without settings or a parsed config this returns before pollingStop, leaving any running
        // collections untouched. Otherwise existing collections are stopped first, so a restart
        // never leaves two pollers writing to the same lists.
        val settings = this.pushSettings ?: return
        val config = this.config ?: return
        this.pollingStop()

        // Items that throw while parsing become null and are dropped, and items of type UNKNOWN
        // are filtered out. Editorial results pass isEditorialRefresh, so in highlight mode the
        // highlights list is reused rather than rebuilt.
        if (isCollectionEnabled(settings.editorialCollectionName)) {
            this.editorialCollection = PushCollection(this.handlers, settings.editorialCollectionName, settings.editorialScopeName, settings.configPath, config, this.resolver)
            this.editorialCollection?.callback = { items ->
                val parsedItems = items.mapNotNull {json -> maybe { PlayByPlayParser.parseSafe(json) } }
                this.editorialItems = parsedItems.filter { it.type != PlayByPlayItemType.UNKNOWN }
                this.dataRefresh(isEditorialRefresh = true)
            }
            this.editorialCollection?.startPolling()
        }

        if (isCollectionEnabled(settings.playByPlayCollectionName)) {
            this.playByPlayCollection = PushCollection(this.handlers, settings.playByPlayCollectionName, settings.playByPlayScopeName, settings.configPath, config, this.resolver)
            this.playByPlayCollection?.callback = { items ->
                val parsedItems =  items.mapNotNull { json -> maybe { PlayByPlayParser.parse(json) } }
                this.playByPlayItems = parsedItems.filter { it.type != PlayByPlayItemType.UNKNOWN }
                this.dataRefresh()
            }
            this.playByPlayCollection?.startPolling()
        } else {
            // Without a play-by-play feed, highlightsItems is published as an empty list instead
            // of staying null.
            this.highlightsItems = listOf()
        }

        // Overlay polling also needs overlaySettings, matching overlayTracksUpdate, which returns
        // early without them. Items are sorted by timeCode so that lastOrNull in
        // overlayTrackUpdate picks the latest item that has started.
        if (overlaySettings != null && isCollectionEnabled(settings.overlayCollectionName)) {
            this.overlayCollection = PushCollection(this.handlers, settings.overlayCollectionName, settings.overlayScopeName, settings.configPath, config, this.resolver)
            this.overlayCollection?.callback = { items ->
                val overlayItems = items.mapNotNull { json -> maybe { DataOverlayParser.parse(json) } }
                this.overlayItems = overlayItems.sortedBy { it.timeCode }
                this.overlayTracksUpdate()
            }
            this.overlayCollection?.startPolling()
        }

        // Shop items are parsed and sorted on the background handler; the full list is then
        // assigned and filtered on the main handler. Unlike the other feeds, this collection is
        // stored only after polling has started.
        if (this.eCommerceSettings.notificationEnabled && isCollectionEnabled(settings.eCommerceCollectionName)) {
            val collection = PushCollection(this.handlers, settings.eCommerceCollectionName, settings.eCommerceScopeName, settings.configPath, config, this.resolver)
            collection.callback = { items ->
                this.handlers.background.post {
                    var mappedItems = items.mapNotNull{ json -> ShopData.parse(json) }
                    mappedItems = mappedItems.sortedBy { it.timeCode }
                    this.handlers.main.post {
                        this.eCommerceAllItems = mappedItems
                        this.eCommerceItemsUpdate()
                    }
                }
            }
            collection.startPolling()
            this.eCommerceCollection = collection
        }

        // Runs after the collections are set up, so the timeline flag reflects which feeds are
        // configured.
        this.timelineEnabledRefresh()
    }

    /**
     * Each collection is stopped and its reference dropped, so a second call does nothing and the
     * next pollingStart builds fresh collections.
     */
    fun pollingStop() {
        this.editorialCollection?.stopPolling()
        this.playByPlayCollection?.stopPolling()
        this.overlayCollection?.stopPolling()
        this.eCommerceCollection?.stopPolling()
        this.editorialCollection = null
        this.playByPlayCollection = null
        this.overlayCollection = null
        this.eCommerceCollection = null
    }

    /*********
     * DATA *
     ********/

    // output

    val timelineEnabledChanged = Event<Boolean>()
        get() = field
    /**
     * Each observable property is created by obsEvent with the Event declared just above it;
     * listeners subscribe to that Event, and dispose disposes all of them.
     */
    var timelineEnabled: Boolean by Delegates.obsEvent(false, this.timelineEnabledChanged)

    val scoreChange = Event<PlayByPlay?>()
        get() = field
    var scoreItem: PlayByPlay? by Delegates.obsEvent(null, this.scoreChange)

    val timelineItemsChange = Event<List<PlayByPlay>>()
        get() = field
    var timelineItems: List<PlayByPlay> by Delegates.obsEvent(listOf(),  this.timelineItemsChange)

    val commentaryItemsChange = Event<List<PlayByPlay>>()
        get() = field
    var commentaryItems: List<PlayByPlay> by Delegates.obsEvent(listOf(), this.commentaryItemsChange)

    val commentaryMostImportantItemsChange = Event<List<PlayByPlay>>()
        get() = field
    var commentaryMostImportantItems: List<PlayByPlay> by Delegates.obsEvent(listOf(), this.commentaryMostImportantItemsChange)

    val highlightsItemsChange = Event<List<PlayByPlay>?>()
        get() = field
    /**
     * null means no highlight data has been computed; an empty list means it was computed and
     * nothing matched, or there is no play-by-play feed.
     */
    var highlightsItems: List<PlayByPlay>? by Delegates.obsEvent(null, this.highlightsItemsChange)

    val chapterItemsChange = Event<List<PlayByPlay>>()
        get() = field
    /**
     * Private, so outside code sees chapters only through chapterItemsChange.
     */
    private var chapterItems: List<PlayByPlay> by Delegates.obsEvent(mutableListOf(), this.chapterItemsChange)

    /**
     * All parsed shop items, sorted by timeCode; eCommerceItems is the subset active at the
     * current playhead.
     */
    var eCommerceAllItems: List<ShopData> = listOf()

    val eCommerceItemsChange = Event<List<ShopData>>()
        get() = field
    var eCommerceItems: List<ShopData> by Delegates.obsEvent(listOf(), this.eCommerceItemsChange)

    var overlayTrackMenu = OverlayTrackMenu(this.resolver)
    /**
     * Tracks added through overlayTrackAdd; dataClear disposes and removes each of them, while
     * overlayTrackMenu is only cleared and kept.
     */
    var overlayTracks: MutableList<OverlayTrack> = mutableListOf()

    // input

    private var editorialItems: List<PlayByPlay> = listOf()
    private var playByPlayItems: List<PlayByPlay> = listOf()
    private var overlayItems: List<DataOverlay> = listOf()

    private var editorialCollection: PushCollection? = null
    private var playByPlayCollection: PushCollection? = null
    private var overlayCollection: PushCollection? = null
    private var eCommerceCollection: PushCollection? = null

    // other

    val itemsOpponentA: List<PlayByPlay> get() {
        // With an opponent context, side A gets commentary bodies whose opponent is not "B" in any
        // case, and bodies of other types are excluded; without one, the whole timeline is side A.
        fun filter(it: PlayByPlay): Boolean {
            val body = it.body as? PlayByPlayBodyPbpCom ?: return false
            return body.opponent.toUpperCase() != "B"
        }

        return if (this.hasOpponent) this.timelineItems.filter { filter(it) } else this.timelineItems
    }

    /**
     * Side B gets commentary bodies whose opponent is "B"; it is null rather than empty when there
     * is no opponent context, so callers can tell a one-sided timeline from an empty side B.
     */
    val itemsOpponentB: List<PlayByPlay>? get() {
        fun filter (it: PlayByPlay): Boolean {
            val body = it.body as? PlayByPlayBodyPbpCom ?: return false
            return body.opponent.toUpperCase() == "B"
        }
        return if (this.hasOpponent) this.timelineItems.filter { filter(it) } else null
    }

    /**
     * A missing score capability counts as true, so two sides appear whenever a score item exists,
     * unless the capabilities set score to false.
     */
    private val hasOpponent: Boolean get() =
        (this.videoData?.capabilities?.score ?: true) && this.scoreItem != null

    /**
     * Resets every output property and input list to its initial value and forgets the current
     * chapter, but keeps config, settings and video data, so a later refresh or poll can rebuild
     * from them.
     */
    fun dataClear() {
        this.timelineEnabled = false
        this.scoreItem = null
        this.editorialItems = listOf()
        this.playByPlayItems = listOf()
        this.timelineItems = listOf()
        this.commentaryItems = listOf()
        this.commentaryMostImportantItems = listOf()
        this.highlightsItems = null
        this.overlayItems = listOf()
        this.eCommerceAllItems = listOf()
        this.eCommerceItems = listOf()
        this.currentChapter = null
        this.chapterItems = mutableListOf()

        this.overlayTrackMenu.dataClear()
        // iterate over a copy, since removing alters overlayTracks
        (this.overlayTracks + listOf<OverlayTrack>()).map { overlayTrackRemove(it) }
    }

    /**
     * Rebuilds all derived lists. The window starts at the chapter start, or else at the video's
     * offset timecode plus trim, and its end comes from the behaviour settings. Commentary input
     * is the highlights list in highlight mode, or play-by-play plus editorial items otherwise,
     * sorted by timecode and passed to the timeline, commentary and chapter builders before the
     * score is chosen.
     */
    fun dataRefresh(isEditorialRefresh: Boolean = false) {
        val startDate = this.getFilterStartDate
        val endDate = this.getFilterEndDate(startDate)
        val commentaryItems = mutableListOf<PlayByPlay>()

        if(this.isHighlightMode) {
            // Editorial polls reuse the existing highlights list; otherwise highlights span from
            // the start across the full video duration, not the spoiler-aware end.
            if(!isEditorialRefresh) {
                val highlighsEndDate = this.getHighlighsFilterEndDate(startDate)
                this.highlightsItems = this.getHighlightsData(startDate, highlighsEndDate)
            }
            this.highlightsItems?.let { commentaryItems.addAll(it) }
        } else {
            commentaryItems.addAll(this.playByPlayItems)
            commentaryItems.addAll(this.editorialItems)
        }

        // sortBy is stable, so items with equal timecodes keep play-by-play items ahead of
        // editorial ones.
        if(commentaryItems.size > 1)
            commentaryItems.sortBy { it.timecode }

        this.generateTimelineData(commentaryItems, startDate, endDate)
        this.generateCommentaryData(commentaryItems, startDate, endDate)
        this.generateChaptersData(commentaryItems, startDate)

        // The score uses the absolute playhead (offset timecode + trim + current time) instead of
        // the chapter start; e.g. a timecode of 20:00:00, trim 5000 ms and current time 60000 ms
        // give 20:01:05. The score is the last score-body item in feed order at or before that
        // instant.
        val date = Date((TimeAbsolute.parse(this.videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)).time + (this.videoData?.triminWithOffset ?: 0) + (this.videoCurrentTime ?: 0))
        val filterCurrentTime = Date(startDate.time + (this.videoCurrentTime ?: 0))
        var scoreItem: PlayByPlay? = null
        if(this.videoData?.capabilities?.score ?: true) {
            scoreItem = this.playByPlayItems.lastOrNull { it.body is PlayByPlayBodySrm && it.timecode <= date }
        }
        this.scoreItem = scoreItem
    }

    /**
     * In highlight mode every given item up to the window end goes on the timeline, with no start
     * bound; otherwise only commentary bodies whose mode contains "T" and whose timecode lies
     * inclusively within start..end.
     */
    private fun generateTimelineData(items: List<PlayByPlay>, filterStartDate: Date, filterEndDate: Date) {
        if (this.isHighlightMode) {
            this.timelineItems = items.filter { it.timecode <= filterEndDate }
        } else {
            val timelineData = items.filter {
                val body = it.body as? PlayByPlayBodyPbpCom ?: return@filter false
                body.mode.contains("T") && it.timecode >= filterStartDate && it.timecode <= filterEndDate
            }
            this.timelineItems = timelineData
        }
    }

    /**
     * Mode flags split the commentary: "L" without "M" goes to commentaryItems and "L" with "M" to
     * commentaryMostImportantItems, so "LM" is most important and "LT" is regular commentary that
     * is also on the timeline. Highlight mode ignores the flags, puts every item in the window
     * into commentaryItems and leaves the important list empty.
     */
    private fun generateCommentaryData(items: List<PlayByPlay>, filterStartDate: Date, filterEndDate: Date) {
        val commentaryData = items.filter {
            val body = it.body as? PlayByPlayBodyPbpCom ?: return@filter false
            body.mode.contains("L") && !body.mode.contains("M") && it.timecode >= filterStartDate && it.timecode <= filterEndDate
        }

        val commentaryMostImportantData = items.filter {
            val body = it.body as? PlayByPlayBodyPbpCom ?: return@filter false
            return@filter body.mode.contains("L") && body.mode.contains("M") && it.timecode >= filterStartDate && it.timecode <= filterEndDate
        }

        if (this.isHighlightMode) {
            this.commentaryItems = items.filter { it.timecode >= filterStartDate && it.timecode <= filterEndDate }
            this.commentaryMostImportantItems = listOf()
        } else {
            this.commentaryItems = commentaryData
            this.commentaryMostImportantItems = commentaryMostImportantData
        }
    }

    /**
     * Chapters have their own end date; when it is not after the start, e.g. when both duration
     * and max reach are 0 or null, the list is emptied. In highlight mode the filter drops every
     * item, so the list is empty as well.
     */
    private fun generateChaptersData(items: List<PlayByPlay>, filterStartDate: Date) {
        val endDate = this.getChaptersFilterEndDate(filterStartDate)
        if (endDate > filterStartDate) {
            val chapters = items.filter { it.body is PlayByPlayBodyChp }
            this.chapterItems = chapters.filter { it.timecode <= endDate && !this.isHighlightMode }.toMutableList()
        } else {
            this.chapterItems = mutableListOf()
        }
    }

    val isHighlightMode: Boolean get() {
        return this.highlightsMode !== HighlightsMode.NONE
    }

    /**
     * Takes commentary bodies from both feeds at or after the start, cut at the end only when the
     * window has positive length, then keeps types matching a filter entry case-insensitively. A
     * null filter, or any entry containing "*", keeps every type. Example: the filter
     * ["goal","Card"] keeps the types "Goal" and "card". Results are play-by-play items followed
     * by editorial items, unsorted.
     */
    private fun getHighlightsData(filterStartDate: Date, filterEndDate: Date): List<PlayByPlay> {
        if (this.highlightsMode == HighlightsMode.NONE || this.highlightsSettings == null)
            return listOf()

        val highlighsFilter = when(this.highlightsMode) {
                                  HighlightsMode.SHORT_FILTER -> this.highlightsSettings?.shortFilter
                                  HighlightsMode.MEDIUM_FILTER -> this.highlightsSettings?.mediumFilter
                                  HighlightsMode.LONG_FILTER -> this.highlightsSettings?.longFilter
                                  HighlightsMode.LIVE_FILTER -> this.highlightsSettings?.liveFilter
                                  else -> null
                              }

        var comItems: List<PlayByPlay> = this.playByPlayItems.filter { it.body is PlayByPlayBodyPbpCom && it.timecode.time >= filterStartDate.time}

        var edItems = this.editorialItems.filter { it.body is PlayByPlayBodyPbpCom && it.timecode.time >= filterStartDate.time}

        // A zero or negative window, e.g. while videoDuration is still null, leaves the end open
        // instead of excluding everything.
        if (filterEndDate.time-filterStartDate.time > 0) {
            comItems = comItems.filter { it.timecode.time <= filterEndDate.time}
            edItems = edItems.filter { it.timecode.time <= filterEndDate.time}
        }

        if(highlighsFilter?.joinToString(",")?.contains("*") != true && highlighsFilter != null) {
            comItems = comItems.filter { item -> highlighsFilter.any { filter -> filter.toLowerCase() == (item.body as PlayByPlayBodyPbpCom).type.toLowerCase() }}
            edItems = edItems.filter { item -> highlighsFilter.any { filter -> filter.toLowerCase() == (item.body as PlayByPlayBodyPbpCom).type.toLowerCase() }}
        }
        return comItems + edItems
    }

    /**
     * A null duration returns the start itself, which getHighlightsData treats as having no end
     * bound.
     */
    private fun getHighlighsFilterEndDate(filterStartDate: Date): Date {
        return Date(filterStartDate.time + (this.videoDuration ?: 0))
    }

    /**
     * A current chapter supplies its own timeCodeIn and ignores trim; otherwise the video's offset
     * timecode is parsed and its trim added. Example: a timecode parsed as 18:00:00 with trim
     * 30000 ms gives 18:00:30.
     */
    private val getFilterStartDate: Date get() {
        var startDate: Date
        var startTrimin: Long
        val chapter = this.currentChapter
        if (chapter != null) {
            startDate = chapter.timeCodeIn ?: Date(19700101000000000)
            startTrimin = 0
        } else {
            val videoData = this.videoData
            startDate = TimeAbsolute.parse(videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0L)
            startTrimin = videoData?.triminWithOffset ?: 0
        }

        return Date(startDate.time + startTrimin)
    }

    private fun getFilterEndDate(filterStartDate: Date): Date {
        val astartDate = filterStartDate
        // Returns the offset in milliseconds to add to the start. Without behaviour settings the
        // offset is videoMaxTimeReach.
        fun endDateBehaviour(): Long {
            val behaviourSettings = this.behaviourSettings ?: return this.videoMaxTimeReach ?: 19700101000000000
            val videoData = this.videoData
            val isVod = videoData?.streamingType == StreamingType.ON_DEMAND
            val isHighlight = behaviourSettings.spoilerMode == SpoilerMode.HIGHLIGHTS
            val currentTime = this.videoMaxTimeReach ?: 0
            val chapter = this.currentChapter

            // VOD in HIGHLIGHTS spoiler mode shows the whole chapter; otherwise the offset is the
            // playhead relative to the chapter start, capped at the chapter duration once the
            // playhead passes the chapter end. Example: relativeTimeCodeIn 600000, duration 300000
            // and max reach 700000 give 100000, the first 100 s of the chapter.
            if (chapter != null) {
                val chapterEndTime = chapter.relativeTimeCodeIn + chapter.duration
                if(isVod && isHighlight) {
                    // shows all chapter items
                    return chapter.duration
                } else if(currentTime < chapterEndTime) {
                    // shows chapter item until current time
                    return (currentTime - chapter.relativeTimeCodeIn)
                } else {
                    // shows chapter items until chapter end
                    return chapter.duration
                }
            }

            // Without a chapter, VOD highlights span the full duration and everything else ends at
            // the furthest time reached.
            if (isVod && isHighlight)
                return this.videoDuration ?: 0
            return this.videoMaxTimeReach ?: 0
        }

        return Date(astartDate.time + endDateBehaviour())
    }

    /**
     * Only CHAPTER_NOT_SPOILED limits chapters to videoMaxTimeReach; every other mode lists
     * chapters up to the full duration. A null time gives an end equal to the start, which
     * generateChaptersData treats as an empty list.
     */
    private fun getChaptersFilterEndDate(filterStartDate: Date): Date {
        val startDate = filterStartDate
        val behaviourSettings = this.behaviourSettings ?: return Date(startDate.time + (this.videoMaxTimeReach ?: 19700101000000000))

        val time = if (behaviourSettings.spoilerMode != SpoilerMode.CHAPTER_NOT_SPOILED)
            this.videoDuration
        else
            this.videoMaxTimeReach
        return Date(startDate.time + (time ?: 0))
    }

    private fun eCommerceItemsUpdate() {
        // The playhead and the item list are read on the calling thread, the list is filtered on
        // the background handler and the result is assigned on the main handler. An item is active
        // from its timeCode for tolerance ms, inclusive: at 20:00:00 with tolerance 10000 it shows
        // until 20:00:10, and only while expireDate is null or still in the future.
        val current = Date((TimeAbsolute.parse(this.videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)).time + (this.videoData?.triminWithOffset ?: 0) + (this.videoCurrentTime ?: 0))
        val all = this.eCommerceAllItems
        this.handlers.background.post{
            val now = Date()
            var working = all
            working = working.filter { it.timeCode <= current && current <= Date(it.timeCode.time + this.eCommerceSettings.tolerance) }
            working = working.filter { it.expireDate == null || it.expireDate!! > now }
            this.handlers.main.post {
                this.eCommerceItems = working
            }
        }
    }

    /**
     * The new track is registered and overlayTracksUpdate runs at once, so it already has settings
     * and its current overlay item when it is returned.
     */
    fun overlayTrackAdd(trackId: String, isContextual: Boolean): OverlayTrackItem {
        var track = OverlayTrackItem(trackId, this.resolver)
        this.overlayTracks.add(track)
        this.overlayTracksUpdate()
        return track
    }

    /**
     * The track is disposed before removal; dataClear calls this for each track while iterating a
     * copy of the list.
     */
    fun overlayTrackRemove(victim: OverlayTrack) {
        victim.dispose()
        this.overlayTracks.remove(victim)
    }

    fun overlayTrackUpdate(track: OverlayTrack, videoCurrentTimeAbsolute: Date) {
        // Settings are filled in only when the track has none, so settings set per track survive.
        // The overlay item is the last one, in sorted timeCode order, whose trackId matches
        // case-insensitively and which starts at or before the given instant, or null if none has
        // started yet.
        val userSettings = this.overlaySettings
        if (track.settings == null)
            track.settings = userSettings

        track.dataOverlay = this.overlayItems
                .filter { it.trackId.equals(track.trackId, true) && it.timeCode <= videoCurrentTimeAbsolute }
                .lastOrNull()
    }

    fun overlayTracksUpdate() {
        // Does nothing until a current time is known and overlay settings exist; the menu is
        // updated first and then each added track, all with the same absolute instant.
        val asCurrentTime = this.videoCurrentTime ?: return
        if (this.overlaySettings == null)
            return
        val date = Date((TimeAbsolute.parse(videoData?.timeCodeInWithOffset ?: "", null) ?: Date(0)).getTime() + (videoData?.triminWithOffset
                ?: 0) + asCurrentTime)
        overlayTrackUpdate(overlayTrackMenu, date)
        for (track in overlayTracks) {
            overlayTrackUpdate(track, date)
        }
    }

    fun timelineEnabledRefresh() {
        // The timeline is on only if the editorial or the play-by-play collection is named; it
        // then follows capabilities.timeline, which defaults to true when the capabilities or the
        // flag are missing.
        val timelineEnabled = this.videoData?.capabilities?.timeline ?: true
        if (
            !isCollectionEnabled(this.pushSettings?.editorialCollectionName) && !isCollectionEnabled(this.pushSettings?.playByPlayCollectionName))
            this.timelineEnabled = false
        else
            this.timelineEnabled = timelineEnabled
    }
}
