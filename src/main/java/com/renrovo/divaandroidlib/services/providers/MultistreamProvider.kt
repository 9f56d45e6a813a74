/*
 * Keeps a list of multistream feed items for the current video, downloaded over HTTP and refreshed
 * on a timer. The feed settings come from the first settings video-list item whose behaviour is a
 * multistream switch or multiview. receiveVideoData decides whether to stop polling and clear the
 * list, leave it alone, or restart polling. Each download parses RSS items with MRSSParser and
 * localizes them. It then assigns the list on the main thread, and the observable delegate raises
 * videoListModelChange. init must run before polling, because it supplies the resolver and creates
 * the timer, and receiveSettings must supply settings before video data has any effect.
 */
package com.renrovo.divaandroidlib.services.providers

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimerEx
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call

class MultistreamProvider : MultistreamService {
    /**
     * Last video data accepted by receiveVideoData; resume checks its multistream flag before
     * fetching.
     */
    private var videoData : VideoDataModel? = null
    private var stringResolverService: StringResolverService? = null
    private var timerPolling: TimerEx? = null
    private var settings: SettingsVideoListModel?  = null
    /**
     * Handle of the most recent feed request; each download replaces it, and the response callback
     * checks its cancelled state.
     */
    internal var videoListXmlCall: Call? = null

    /**
     * Lists are compared structurally, so assigning a list equal to the current one raises no
     * change event.
     */
    override var videoListModel: List<MRSSModel> by Delegates.observable(listOf()) { _, oldValue, newValue ->
        if(oldValue!=newValue) {
            videoListModelChange.trigger(this.videoListModel)
        }
    }
    override var videoListModelChange = Event<List<MRSSModel>>()
    override var disposables: List<Disposable> = listOf()

    /**
     * Stops the timer, disposes the change event and cancels any in-flight feed request.
     */
    override fun dispose() {
        super.dispose()
        this.timerPolling?.dispose()
        this.videoListModelChange.dispose()
        this.videoListXmlCall?.cancel()
        this.videoListXmlCall = null;
    }

    override fun init(settingsService: SettingsService, stringResolverService: StringResolverService) {
        this.stringResolverService = stringResolverService
        // stopPolling dereferences this timer with !!, so init must have run before any polling
        // call.
        this.timerPolling = TimerEx(1000)
    }

    override fun receiveSettings(settings: SettingsVideoListModel?) {
        this.settings = settings
    }

    override fun receiveVideoData(old: VideoDataModel?, new: VideoDataModel) {
        // Until settings, the resolver and a multistream settings item all exist, the call returns
        // without even storing the new video data.
        val settings = settings ?: return
        val stringResolverService = stringResolverService ?: return
        val videoListModel = videoListFrom(settings)
        if(videoListModel==null){
            return
        }

        this.videoData = new

        // For a non-multistream video, the list is emptied, which raises a change event only if it
        // held items.
        if(!MultistreamProvider.multistreamEnabled(new)){
            stopPolling()
            this.videoListModel = listOf()
            return
        }

        // Ids are compared ignoring case. For example, old "ABC" with multistream "true" and new
        // "abc" returns early and keeps the current polling, while an old video that was not
        // multistream leads to startPolling.
        if(new.videoId.equals(old?.videoId, true)) {
            if(MultistreamProvider.multistreamEnabled(old) || !MultistreamProvider.multistreamEnabled(new)){
                return
            }
        }
        this.startPolling()
    }

    /**
     * With list [a,b,c], "b" gives c and "c" gives null; an unknown or null id gives a, or null if
     * the list is empty.
     */
    override fun next(currentVideoId: String?): MRSSModel?{
        val i = videoListModel.indexOfFirst { currentVideoId.equals(it.id, true)}
        if(i<0){
            return videoListModel.firstOrNull()
        }else {
            return videoListModel.getOrNull(i + 1)
        }
    }
    /**
     * An unknown id gives null, and the first item also gives null because index -1 is out of
     * range.
     */
    override fun previus(currentVideoId: String?): MRSSModel?{
        val i = videoListModel.indexOfFirst { currentVideoId.equals(it.id, true)}
        return if(i<0){
            null
        }else {
            videoListModel.getOrNull(i - 1)
        }
    }

    /**
     * Unlike startPolling, this does not stop the timer first, and it fetches only if the stored
     * video data is multistream.
     */
    override fun resume() {
        val videoListModel = videoListFrom(this.settings) ?: return
        if (!MultistreamProvider.multistreamEnabled(this.videoData)) {
            return
        }
        this.download(videoListModel.feedUrl)

        val pollingInterval = videoListFrom(this.settings)?.pollingInterval ?: 0L
        if (pollingInterval <= 0L) {
            return
        }

        // Subscribing with this as the owner is what lets stopPolling remove the tick handler.
        this.timerPolling?.timerTick?.subscribeCompletion(this) { this.download(videoListModel.feedUrl) }
        this.timerPolling?.start(pollingInterval, false)
    }

    override fun startPolling() {
        // Unsubscribing first leaves at most one tick handler from this provider, so each tick
        // triggers a single download.
        this.stopPolling()
        val videoListModel = videoListFrom(this.settings) ?: return
        this.download(videoListModel.feedUrl)

        val pollingInterval = videoListFrom(this.settings)?.pollingInterval ?: 0L
        // A missing or non-positive interval means one immediate fetch and no timer.
        if (pollingInterval <= 0L) {
            return
        }

        this.timerPolling?.timerTick?.subscribeCompletion(this) { this.download(videoListModel.feedUrl) }
        this.timerPolling?.start(pollingInterval, false)
    }

    override fun stopPolling() {
        this.timerPolling?.timerTick?.unsubscribe(this)
        if(this.timerPolling!!.isTimerRunning){
            this.timerPolling?.stop()
        }
    }

    /**
     * A null URL is ignored; otherwise the URL passes through the string resolver before the GET.
     */
    private fun download(url: String?) {
        if (url == null) {
            return
        }
        val stringResolverService = stringResolverService ?: return
        this.videoListXmlCall = Http.get(stringResolverService.resolve(url), { e, r, c ->
            if(this.videoListXmlCall?.isCanceled ?: false){
                return@get
            }
            if (c != null) {
                // An invalid response or an unparseable body leaves the current list unchanged.
                if (!Http.responseValidate(r)) return@get
                val document = try {
                    ParserUtils.getDocument(c)
                } catch (ex: Exception) {
                    null
                }
                if (document == null) return@get

                // Every item under rss/channel is parsed, with tag names matched ignoring case;
                // items the parser returns as null are skipped.
                val channels = ParserUtils.findIgnoreCaseAll(document, "rss", "channel", "item")
                val videoListModel = ArrayList<MRSSModel>()
                for(c in channels) {
                    val model = MRSSParser(stringResolverService, c).parse()
                    if (model != null) {
                        val language = stringResolverService.resolve("{d.culture}")
                        videoListModel.add(model.withLocale(language))
                    }
                }

                // The parsed list is published on the main thread
                DivaHandlers.main.post { this.videoListModel = videoListModel }
            }
        })
    }

    companion object {
        /**
         * True only when isMultistream equals "true" ignoring case; null video data gives false.
         */
        fun multistreamEnabled(videoData: VideoDataModel?) = videoData?.isMultistream.equals("true", true)
        /**
         * Picks the first matching item in settings order; returns null when settings or items are
         * null or nothing matches.
         */
        fun videoListFrom(settings: SettingsVideoListModel?): SettingsVideoListModel.ItemModel? {
            return settings?.items?.filter { it.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_SWITCH || it.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_MULTIVIEW }?.firstOrNull()
        }
    }
}
