package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.exceptions.DRMException
import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.exceptions.ParsingException
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.receiveVideoData
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerAnalytics
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {
    interface PipelineDone {
        operator fun invoke()
    }

    lateinit var entitlementService: EntitlementService

    lateinit var stringResolverService: StringResolverService

    open lateinit var vocabularyService: VocabularyService

    open lateinit var chaptersService: ChaptersService

    lateinit var videoDataService: VideoDataService
    lateinit var analyticService: AnalyticService
    open lateinit var settingsService: SettingsService

    lateinit var errorService: ErrorService

    lateinit var uiService: UIService

    lateinit var activityService: ActivityService

    lateinit var mediaPlayerService: MediaPlayerService

    lateinit var mediaPlayerAnalyticsService: MediaPlayerAnalytics

    private lateinit var errors: Errors

    fun watchAgainRecommendation() {
        getRecommendationService().stop()
        activityService.getPlayerWrapper()?.recommendationLayer?.hide()
        mediaPlayerService.restart()
        // Analytics are reset before collectData so the restart is tracked as a new video start.
        mediaPlayerAnalyticsService.reset()
        val infoData = mediaPlayerAnalyticsService.collectData()
        analyticService.trackVideoStart(infoData)
        if (chaptersService.isFeatureEnabled) {
            // Requires video data to be present; a null value throws here.
            chaptersService.receiveVideoData(null, videoDataService.getVideoData()!!)
        }
        // A chapter's trim-in takes precedence over the media's safe trim-in.
        var seekToValue = mediaPlayerService.getSafeTrimIn()
        if (chaptersService.getHasChapters())
            seekToValue = chaptersService.getTrimIn()
        mediaPlayerService.seekTo(seekToValue)
        mediaPlayerService.play()

        // When playback ends, continue with the current chapter if there is one; otherwise stop listening.
        val subscriber = Any()
        mediaPlayerService.stateChanged.subscribe(subscriber, { status ->
            if (status == StateTypes.Ended)
                if (chaptersService.isFeatureEnabled && !chaptersService.isFirstChapter()) {
                    val chapterNext = chaptersService.getCurrentChapter()
                    mediaPlayerService.seekTo(chapterNext!!.trimIn)
                    mediaPlayerService.play()
                } else {
                    mediaPlayerService.stateChanged.unsubscribe(subscriber)
                }
        })
    }

    protected open fun vocabularyLoad(vocabularyDataPath: String) {
        // Success and failure both go to vocabularyLoaded, with a null error meaning success.
        // Subscribing before loadFromUrl keeps a load that completes at once from being missed.
        vocabularyService.dataLoaded().subscribe(this,{ _->vocabularyLoaded(null) } )
        vocabularyService.dataError().subscribe(this,{ e -> vocabularyLoaded(e) })

        try {
            Logger.debug("Loading vocabulary...")
            vocabularyService.loadFromUrl(stringResolverService.resolve(vocabularyDataPath))
        } catch (e: Exception) {
            val data = errors.vocabularyError01()
            errorService.error(data)
            vocabularyService.dataLoaded().unsubscribe(this)
            vocabularyService.dataError().unsubscribe(this)
            exitVRModeIfNeeded()
            pipelineDone()
        }
    }

    protected fun vocabularyLoaded(error: Throwable?) {
        // With no settings data this returns without unsubscribing or calling pipelineDone.
        val settingsData = settingsService.settingData ?: return
        Logger.debug("Vocabulary loaded")

        // Detached first so a second load event cannot run this handler again.
        vocabularyService.dataLoaded().unsubscribe(this)
        vocabularyService.dataError().unsubscribe(this)

        if (error != null) {
            if (error is ParsingException) {
                val data = errors.vocabularyError02()
                errorService.error(data)
            } else {
                val data = errors.vocabularyError01()
                errorService.error(data)
            }
            exitVRModeIfNeeded()
            pipelineDone()
        } else if (vocabularyService.getVocabularyData().words.size == 0) {
            val data = errors.vocabularyError02()
            errorService.error(data)
            exitVRModeIfNeeded()
            pipelineDone()
        } else if (settingsData.videoData == null) {
            val data = Errors.videoDataError()
            errorService.error(data)
            exitVRModeIfNeeded()
            pipelineDone()
        } else {
            val videoDataPath = settingsData.videoData?.videoDataPath
            if (videoDataPath != null && !Commons.Strings.isNullOrWhiteSpace(videoDataPath.value)) {

                // The handler stays subscribed for the whole playback, and a null completion is
                // ignored.
                mediaPlayerService.videoError().subscribeCompletion(this, {
                    if (it == null) return@subscribeCompletion
                    it.printStackTrace()

                    mediaPlayerService.stop()
                    entitlementService.heartBeatStop()
                    activityService.getPlayerWrapper()?.timelineLayer?.closeWithOutAnimation()

                    errorService.error(it.data)
                    alertsService.backAlertShowIfNeeded()

                    if (mediaPlayerAnalyticsService.isEnabled) {
                        val customStatus = mapOf<String, Any>( "video_error_retry_count" to retryService.attemptCurrent)
                        if ( it is DRMException ) {
                            analyticService.trackVideoDRMError(arrayOf(mediaPlayerAnalyticsService.collectData(), customStatus))
                        } else {
                            analyticService.trackVideoError(arrayOf(mediaPlayerAnalyticsService.collectData(), customStatus))
                        }
                    }

                    // Retries are scheduled only in the foreground, and in multicam mode only
                    // while a modal video is showing.
                    if (activityService.isForeground && (!multicamService.getMulticamMode() || modalVideoService.modalVideoMode)) {
                        exitVRModeIfNeeded()
                        retryService.schedule()
                    }
                })

                exitVRModeIfNeeded()
                videodataLoad()
            } else {
                val data = Errors.videoDataError()
                errorService.error(data)
                exitVRModeIfNeeded()
                pipelineDone()
            }
        }
    }

    fun videoComponentOpen(settingsUrl: String, videoId: String, user: String?, sharedKey: String?) {
        // Tears down any previous session first, so its subscriptions and state cannot handle
        // events for the new video.
        videoComponentClose()

        Logger.debug("VideoId:$videoId settingsUrl:$settingsUrl")

        entitlementService.setUser(user)

        // When either argument is empty, only the user is set: no settings load starts and
        // pipelineDone is not called from here.
        if (!Commons.Strings.isNullOrEmpty(settingsUrl) && !Commons.Strings.isNullOrEmpty(videoId)){
            // Registered before settingsUrl is resolved below, so the resolved URL can use the
            // video id.
            stringResolverService.addParam("V.ID", videoId)
            uiService.setCurrentVideoId(videoId)

            settingsService.setSharedKey(sharedKey)
            // Both subscriptions are kept in disposables so they are released with the engine.
            // They are made before loadFromUrl so a load that completes at once is not missed.
            disposables = disposables.plus(settingsService.settingsLoaded().subscribe { settingsLoaded(null) })
            disposables = disposables.plus(settingsService.settingsError.subscribe { settingsLoaded(it) })

            settingsService.loadFromUrl(stringResolverService.resolve(settingsUrl))

            Logger.debug("Loading settings...")
        }
    }

    companion object {
        /**
         * Companion values are shared by every engine instance.
         */
        var dashManifestUriStickyness: Boolean = false
        var convivaGatewayUrl = ""
    }
}
