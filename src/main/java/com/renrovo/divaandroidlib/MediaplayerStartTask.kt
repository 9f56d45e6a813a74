package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.SettingsModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastMetadata
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import com.renrovo.divaandroidlib.utils.DurationParser

/**
 * The last step of the load pipeline, posted on the main thread by DivaEngine.mediaplayerStart:
 * opens the prepared video source in the media player (or on the cast device), at the engine's
 * deep link, and starts the video tracking and the entitlement heartbeat.
 */
class MediaplayerStartTask(private val engine: DivaEngine, private val newVideoData: VideoDataModel,
                           private val oldVideoData: VideoDataModel?, private val drmData: DRMData,
                           private val settingData: SettingsModel) : Runnable {

    override fun run() {
        val source = newVideoData.preferredVideoSource
        // An absolute deep link is a UTC date, a relative one a position such as "00:01:30" or "90".
        val deepLink = engine.deepLink?.let {
            if (engine.deepLinkType == DeepLinkType.ABSOLUTE) TimeAbsolute.parseUTCString(it, null)?.time
            else DurationParser.parseMillis(it, false, 1)
        }
        val chromecastMode = engine.chromecastService.connectionState == ChromecastConnectionState.connected
        val chromecastMetadata = if (chromecastMode) ChromecastMetadata.generate(engine.stringResolverService,
                newVideoData, engine.settingsService, engine.vocabularyService, drmData) else null

        engine.mediaPlayerAnalyticsService.trackVideoOpenAndEnable()
        engine.mediaPlayerService.load(source.uri, source.format, drmData, newVideoData.streamingType, true,
                engine.deepLinkType, deepLink, chromecastMode, chromecastMetadata)
        engine.entitlementService.heartBeatStart()
        engine.pipelineDone()
    }
}
