/*
 * Fetches an MRSS recommendation feed near the end of on-demand fullscreen playback, exposes it as
 * videoListModel, and keeps a visibility flag that listeners follow through two events.
 * receiveSettings turns the feature on and receiveVideoData names the current video.
 * visibilityManagement is fed the playback position: it starts one download in the stretch before
 * the end and shows the layer in the final moments. The download callback posts each state change
 * to DivaHandlers.main, where videoListModel is set. Hiding clears the list, so the next show can
 * fetch again.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.MRSSModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsRecommendationModel
import com.renrovo.divaandroidlib.parsers.MRSSParser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates

class RecommendationService(val stringResolverService: StringResolverService) {

    private val LIMIT_STARTING_DOWNLOAD : Long = 10000
    private val LIMIT_SHOW_LAYER : Long = 1000

    /**
     * Stops downloads from overlapping; it is set before the request and cleared by a post from
     * the request's callback.
     */
    private var downloadingSemaphore = false
    private var recommendationSettings : SettingsRecommendationModel? = null
    private var videoData : VideoDataModel? = null
    private var videoListXmlCall : okhttp3.Call? = null
    /**
     * Holds the resolved URL of the last successful fetch; a request for the same URL is skipped
     * until cleanData resets it.
     */
    private var lastDownloadedUrl : String? = null
    private var isVisible = false
    /**
     * Lets visibilityManagement start at most one download per visibility cycle; it is reset
     * whenever the layer becomes visible.
     */
    private var downloadedBeforeShow = false

    var visibilityChange: Event<Boolean> = Event()
    var visibility:Boolean
        by Delegates.observable(false) { _, oldValue, newValue ->
            if(oldValue != newValue){
                // Hiding drops the list and the remembered URL, while showing re-arms the one-time
                // download.
                if(!newValue){ cleanData() }
                if(newValue){ downloadedBeforeShow = false }
                visibilityChange.trigger(newValue)
            }
        }

    var videoListModelChange: Event<List<MRSSModel>?> = Event()
    var videoListModel : List<MRSSModel>? by Delegates.observable<List<MRSSModel>?>(null) { _, oldValue, newValue ->
        if(oldValue != newValue){
            videoListModelChange.trigger(videoListModel)
        }
    }

    private fun downloadVideoList(url: String?) {
        val resolvedUrl = stringResolverService.resolve(url)

        // The duplicate check compares the resolved URL, so a template that resolves to a new
        // value still downloads.
        if (url == null || downloadingSemaphore || resolvedUrl == lastDownloadedUrl) {
            return
        }
        downloadingSemaphore = true
        videoListXmlCall = Http.get(resolvedUrl, { e, resp, body ->
            DivaHandlers.main.post { downloadingSemaphore = false }
            // A canceled, empty, invalid or unparseable response ends with an empty list rather
            // than null, so listeners still get a change.
            if(videoListXmlCall?.isCanceled ?: false){ DivaHandlers.main.post { returnEmptyList() }; return@get }
            videoListXmlCall = null
            if(body == null){ DivaHandlers.main.post { returnEmptyList() }; return@get }
            val validated = Http.responseValidate(resp)
            if(!validated){ DivaHandlers.main.post { returnEmptyList() }; return@get }
            val doc = try {ParserUtils.getDocument(body) } catch (ex : Exception) {null}
            if(doc == null){ DivaHandlers.main.post { returnEmptyList() }; return@get }
            val source = ParserUtils.findIgnoreCaseAll(doc, "rss", "channel", "item")
            val parsed = source.mapNotNull { MRSSParser(stringResolverService, it).parse() }
            val content = parsed
                    .mapTo(mutableListOf(), {
                        val currentLocale = stringResolverService.resolve("{d.culture}")
                        val mrss = it.withLocale(currentLocale)
                        mrss
                    })

            // the last parsed item matching the current video is removed from the list
            val watchAgain = parsed.findLast { it.id.toLowerCase() == videoData?.videoId?.toLowerCase() }
            if(watchAgain != null){ content.removeAt(content.indexOf(watchAgain)) }

            // lastDownloadedUrl is set only here, on success, so a failed fetch of the same URL
            // can be tried again.
            DivaHandlers.main.post { lastDownloadedUrl = resolvedUrl; videoListModel = content }
        }, false)
    }

    fun cleanData() {
        lastDownloadedUrl = null
        videoListModel = null
    }

    fun dispose(){
        visibility = false
        videoListXmlCall?.cancel()
        videoListXmlCall = null
        videoListModelChange.dispose()
    }

    fun getWatchAgain(): MRSSModel {
        // Builds an entry for the current video, using empty strings when no video data has been
        // received.
        return MRSSModel(id = videoData?.videoId ?: "",
                title = videoData?.title ?: "",
                videoImage = stringResolverService.resolve(videoData?.thumbnailUrl) ?: "")
    }

    fun isEnabled(): Boolean { return recommendationSettings != null }
    fun isVisible(): Boolean { return isVisible }

    fun next(): MRSSModel? {
        return if (videoListModel != null) {
            // The id match ignores case; with ids "b" and "C" and a current video "B", it returns
            // the "C" entry.
            videoListModel?.firstOrNull { it.id.toLowerCase() != videoData?.videoId?.toLowerCase() }
        } else {
            null
        }
    }

    fun readRecommendationVideoList() {
        if (!isEnabled()) {
            return
        }
        downloadVideoList(recommendationSettings?.feedUrl)
    }

    fun receiveSettings(settings: SettingsRecommendationModel?) {
        recommendationSettings = settings
    }

    fun receiveVideoData(videoData: VideoDataModel) {
        this.videoData = videoData
    }

    fun returnEmptyList() {
        videoListModel = listOf()
    }

    fun setVisible(visible: Boolean){
        isVisible = visible
    }

    fun stop() {
        visibility = false
    }

    fun visibilityManagement(currentTime: Long, duration: Long, playerSize: PlayerSizes, isHighlightMode: Boolean, streamingType: StreamingType?){
        // Only on-demand streams in fullscreen and outside highlight mode are handled; anything
        // else leaves visibility as it was.
        if (playerSize != PlayerSizes.FULLSCREEN || isHighlightMode || streamingType == null || streamingType != StreamingType.ON_DEMAND){
            return
        }

        // With duration 60000 and currentTime 52000, the remaining 8000 is under 10000 but not
        // under 1000, so the list downloads once and stays hidden; at 59500 the remaining 500
        // shows the layer.
        if (duration > 0 && duration - currentTime < LIMIT_SHOW_LAYER) {
            visibility = true
        } else if (duration > 0 && duration - currentTime < LIMIT_STARTING_DOWNLOAD) {
            if(!downloadedBeforeShow){
                downloadedBeforeShow = true
                readRecommendationVideoList()                                                                         //runs Once
            }
            visibility = false
        } else {
            visibility = false
        }
    }

}
