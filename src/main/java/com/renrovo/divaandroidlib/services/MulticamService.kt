/*
 * Builds the list of alternative camera streams for a play-by-play item and holds the settings and
 * current video that decide which streams are allowed. configure must run before load, since load
 * returns without effect while no multicam settings are stored. load resolves the list URL from
 * the item's video reference, fetches it, then filters, titles and orders the results. It
 * publishes them through videoDatas, which fires videoDatasChange, and then passes them to the
 * callback.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.web.Http

import kotlin.properties.Delegates

class MulticamService(val resolver: StringResolverService) : DivaService {
    override var disposables: List<Disposable> = emptyList()

    val multicamModeChanged = Event<Boolean>()
    var multicamMode: Boolean by Delegates.obsEvent(false, multicamModeChanged)

    val videoDatasChange = Event<List<VideoDataModel>>()
    var videoDatas: List<VideoDataModel> by Delegates.obsEvent(listOf<VideoDataModel>(), videoDatasChange)

    var videoData: VideoDataModel? = null

    var multicamPbpCurrent: PlayByPlayBodyPbpCom? = null
    private var multicamSettings: SettingsMulticamModel? = null
    private var videoPatformsPriority: List<String> = emptyList()


    companion object

    fun configure(multicamSettings: SettingsMulticamModel?, videoPatformsPriority: List<String>) {
        this.multicamSettings = multicamSettings
        this@MulticamService.videoPatformsPriority = videoPatformsPriority
    }

    override fun dispose() {
        super.dispose()
        videoDatasChange.dispose()
        videoDatas = emptyList()
        multicamSettings = null
    }

    fun fetch(videoListUrl: String, callback: (List<VideoDataModel>?) -> Unit) {
        Http.get(videoListUrl) { result -> callback(result) }
    }

    @JvmOverloads
    fun load(pbp: PlayByPlayBodyPbpCom, fetch: (String, (List<VideoDataModel>?) -> Unit) -> Unit = { a, b -> this.fetch(a, b) }, callback: (List<VideoDataModel>?) -> Unit) {
        val multicamSettings = this.multicamSettings ?: return
        // Observers see an empty list until the fetch finishes.
        this.videoDatas = emptyList()

        val resolvedUrl = this.resolver.resolve(multicamSettings.videoListUrl, mapOf(
                "cam.VideoRef" to pbp.videoRef,
                "cam.VideoRefVersion" to pbp.videoRefVersion
        ))
        // Falls back to an empty id when {v.id} does not resolve.
        val mainVideoId = this.resolver.resolve("{v.id}") ?: ""
        val mainVideoTitle = pbp.text

        // On a null result the callback gets null and videoDatas stays empty.
        fetch(resolvedUrl) {
            list ->
            list ?: callback(null)
            list ?: return@fetch

            // 360 streams survive only if the current video reports multicam360 as true and the
            // settings enable 360 cameras; with no current video they are dropped.
            val is360Allowed = videoData?.capabilities?.multicam360 == true && multicamSettings.enable360Cameras
            val videoDatas = list
                .filter { is360Allowed || !it.is360 }
                .map { it.withPreferredVideoSource(videoPatformsPriority, videoPatformsPriority, false, false) }
                .filter { !it.preferredVideoSource.isInvalid }
                .map { titleFix(it, mainVideoId, mainVideoTitle) }
            
            // 360 cameras come first; within each group, named cameras precede unnamed ones
            val videoDatas360 = videoDatas.filter { !it.camId.isNullOrEmpty() && it.is360 }
            val videoDatas360NoCam = videoDatas.filter { it.camId.isNullOrEmpty() && it.is360 }
            val videoDatasNo360Cam = videoDatas.filter { !it.camId.isNullOrEmpty() && !it.is360 }
            val videoDatasNo360NoCam = videoDatas.filter { it.camId.isNullOrEmpty() && !it.is360 }

            this.videoDatas = videoDatas360 + videoDatas360NoCam + videoDatasNo360Cam + videoDatasNo360NoCam
            callback(this.videoDatas)
        }
    }

    /**
     * For id 42, text Goal and camId B, the title becomes "42 - Goal - B"; without a camId it is
     * "42 - Goal".
     */
    fun titleFix(it : VideoDataModel, mainId: String, text: String) : VideoDataModel {
        return when {
            it.camId.isNullOrEmpty() -> it.copy(title = "$mainId - $text")
            else -> it.copy(title = "$mainId - $text - ${it.camId}")
        }
    }

    fun receiveVideoData(old: VideoDataModel?, new: VideoDataModel) {
        videoData = new
    }

    fun is360Enabled() : Boolean {
        // Unlike load, a missing video or capability counts as allowed here, so only the settings
        // flag decides.
        val multicam360 = videoData?.capabilities?.multicam360 ?: true
        return multicamSettings?.enable360Cameras == true && multicam360
    }

    fun isEnabled() : Boolean {
        // Enabled when settings are configured and the current video does not report multicam as
        // false.
        val multicam = videoData?.capabilities?.multicam ?: true
        return multicamSettings != null && multicam
    }
}
