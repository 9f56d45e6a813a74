/*
 * Reads the first media-tracking entry whose type is "mux" from the settings and keeps its values
 * as templates. Each template is turned into text by the string resolver and copied into Mux SDK
 * player and video data objects. initialize must run first, because startSession does nothing
 * until a key has been stored. startSession builds both data objects and hands them to a
 * MuxPlayerListener. updateMetadata refreshes the video fields, and endSession or dispose releases
 * the listener and clears the session state.
 */
package com.renrovo.divaandroidlib.services.providers.mux

import android.content.Context

import com.mux.stats.sdk.core.model.CustomerPlayerData as PlayerData
import com.mux.stats.sdk.core.model.CustomerVideoData as VideoData

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

class MuxService(var mediaPlayerService: MediaPlayerService,
                 var settingsService: SettingsService,
                 var resolver: StringResolverService,
                 var context: Context)  : DivaService {

    private var muxPlayerData: PlayerData? = null
    private var muxVideoData: VideoData? = null
    private var listener: MuxPlayerListener? = null

    private var videoData : VideoDataModel? = null

    /**
     * Holds the setting that startSession resolves as the environment key.
     */
    private var key: String = ""
    private var playerName: String = "{p.platform} - {p.device}"
    private var assetName: String = "{n:v.title}"

    private var cdnName: String = ""

    private var viewerId: String = "{Run.sessionID}"
    private var series: String = "{V.Area} - {V.Section} - {V.Tournament}"
    private var language: String = ""
    private var subproperty: String = ""
    private var producer: String = ""

    override var disposables: List<Disposable> = listOf()

    fun initialize() {

        val settings = settingsService.settingData?.settingsMediaTrackingModel
        // The type is matched without regard to case, and only the first matching entry is used.
        val item = settings?.items?.firstOrNull { x -> x.type != null && x.type?.equals("mux", true) ?: false }

        if (item == null)
            return

        // If settings5 is missing, the method returns here, so every other field keeps its default
        // template.
        key = item.settings5 ?: return

        // Each setting replaces its default template only when it is non-null.
        language = item.settings1 ?: language

        subproperty = item.settings2 ?: subproperty

        series = item.settings3 ?: series

        cdnName = item.settings4 ?: cdnName

        playerName = item.settings6 ?: playerName

        viewerId = item.settings7 ?: viewerId

        assetName = item.settings8 ?: assetName

        producer = item.settings9 ?: producer
    }

    /**
     * Every call resolves the templates again, so a change in the resolver's values shows up on
     * the next update. The calls are no-ops while muxVideoData is null.
     */
    private fun updateVideoData() {
        muxVideoData?.setVideoId(resolver.resolve("{V.ID}"))
        muxVideoData?.setVideoTitle(resolver.resolve(assetName))
        muxVideoData?.setVideoSeries(resolver.resolve(series))

        // asset state 2 marks a live stream
        if (videoData != null && videoData?.assetState == 2) {
            muxVideoData?.setVideoIsLive(true)
            muxVideoData?.setVideoStreamType("live")
        } else {
            try {
                // A duration that fails to parse as a number is reported as 0 instead of stopping
                // the update.
                muxVideoData?.setVideoDuration(videoData?.duration?.toLong())
            } catch (ex: NumberFormatException) {
                muxVideoData?.setVideoDuration(0L)
            }

            muxVideoData?.setVideoIsLive(false)
            muxVideoData?.setVideoStreamType("on-demand")
        }

        val videoSource = videoData?.preferredVideoSource
        val format = videoSource?.format
        // Stays null when there is no preferred source or no format.
        muxVideoData?.setVideoSourceMimeType(format?.name)

        muxVideoData?.setVideoContentType("event")
        muxVideoData?.setVideoCdn(resolver.resolve(cdnName))
        muxVideoData?.setVideoProducer(resolver.resolve(producer))
        muxVideoData?.setVideoLanguageCode(resolver.resolve(language))
        muxVideoData?.setVideoSourceUrl(resolver.resolve(videoSource?.uri))

    }

    fun startSession(videoDataModel: VideoDataModel) {
        if (key.isEmpty())
            return

        // Each call starts with fresh player and video data objects.
        videoData = videoDataModel
        muxPlayerData = PlayerData()
        muxPlayerData?.setEnvironmentKey(resolver.resolve(key))
        muxPlayerData?.setSubPropertyId(resolver.resolve(subproperty))
        muxPlayerData?.setPlayerName(resolver.resolve(playerName))
        muxPlayerData?.setPlayerVersion(resolver.resolve("{diva.MajorVersion}.{diva.MinorVersion}.{diva.PatchVersion}"))

        val viewerId = resolver.resolve(this.viewerId)
        // If the template resolves to the literal "undefined", no viewer id is set.
        if (viewerId != "undefined")
            muxPlayerData?.setViewerUserId(viewerId)

        muxVideoData = VideoData()

        updateVideoData()

        listener = MuxPlayerListener(context, mediaPlayerService, muxPlayerData?.getPlayerName(),
                muxPlayerData, muxVideoData, resolver)
    }

    /**
     * The model is stored even before startSession, but the SDK fields change only once
     * muxVideoData exists.
     */
    fun updateMetadata(videoData: VideoDataModel) {
        this.videoData = videoData
        updateVideoData()
    }

    /**
     * Does nothing, whatever adPhase is.
     */
    fun foreground(adPhase: Boolean = false) {
        return
    }

    /**
     * Does nothing.
     */
    fun background() {
        return
    }

    override fun dispose() {
        super.dispose()
        // Runs after the base dispose, so the listener is released after the base class has done
        // its own cleanup.
        endSession()
    }

    fun endSession() {
        // After a first endSession, muxPlayerData is null, so a repeat call skips release and only
        // clears fields that are already null.
        if (muxPlayerData?.getPlayerName() != null)
            listener?.release()

        muxPlayerData = null
        muxVideoData = null
        listener = null
    }
}
