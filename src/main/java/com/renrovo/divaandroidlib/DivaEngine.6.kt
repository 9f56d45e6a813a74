package com.renrovo.divaandroidlib

import com.renrovo.divaandroidlib.exceptions.Errors
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.AkamaiMediaAnalyticsService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.receive
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.EntitlementService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.TokenizationService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.DisposableBase

open class DivaEngine : DisposableBase() {

    private lateinit var configuration: DivaConfiguration

    //#region Services
    lateinit var uiService: UIService
    lateinit var analyticService: AnalyticService
    lateinit var tokenizationService: TokenizationService
    lateinit var entitlementService: EntitlementService
    lateinit var pushService: PushService
    lateinit var socialService: SocialSharingService
    lateinit var chromecastService: ChromecastService
    lateinit var mediaPlayerService: MediaPlayerService
    lateinit var multicamService: MulticamService
    lateinit var multistreamService: MultistreamService
    lateinit var stringResolverService: StringResolverService
    lateinit var akamaiMediaAnalyticsService: AkamaiMediaAnalyticsService
    lateinit var errorService: ErrorService
    lateinit var googleAnalyticsService: GoogleAnalyticsService
    //endregion

    private lateinit var errors: Errors

    protected fun settingsLoaded(error: Throwable?) {
        Logger.debug("Settings loaded")
        // Unsubscribing first makes this handler run once per settings load, even on the error
        // paths below.
        getSettingsService().settingsLoaded().unsubscribe(this)

        // A settings error is reported, VR mode is left and the pipeline ends; no service below
        // gets configured.
        error?.let {
            Logger.error(it)
            val errData = errors.settingsError()
            errorService.error(errData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        val settings = getSettingsService().settingData ?: return
        multicamService.configure(settings.settingsMulticamModel, settings.video.videoPlatformsPriority)

        // Preferences from the configuration win over ones built from settings, but either set is
        // then merged with the settings.
        val bitratePrefereces = configuration.bitratePreferences ?: BitratePreferences.fromSettings(getSettingsService())
        bitratePrefereces.merge(getSettingsService())
        // A starting bitrate of 0 becomes 1000 kbps before the media player sees it.
        if (bitratePrefereces.startingBitrateKbps == 0) {
            bitratePrefereces.startingBitrateKbps = 1000
        }
        mediaPlayerService.receiveBitratePreferences(bitratePrefereces)

        // video model is used in several places
        multistreamService.receiveSettings(settings.settingsVideoListModel)
        getMultitrackAudioService().receiveSettings(settings.video)
        getCcTrackSelectionService().receiveSettings(settings.video)
        entitlementService.setSettings(settings.entitlementCheck)
        getRetryService().setAttemptMax(settings.video.retryOnVideoError)
        getAlertsService().receiveSettings(settings.settingsAlertsModel)
        getPitchService().receiveSettings(settings.settingsMulticamModel)
        getRecommendationService().receiveSettings(settings.settingsRecommendationModel)

        if (settings.getTranslations() == null) {
            val errData = errors.vocabularyError01()
            errorService.error(errData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        val vocabulary = settings.getTranslations()?.getVocabularySource()?.value

        // A blank vocabulary address is treated the same as a missing one: vocabulary error, VR
        // exit, pipeline end.
        if (vocabulary == null || Commons.Strings.isNullOrWhiteSpace(vocabulary)) {
            Logger.error("Vocabulary url missing")
            val errorData = errors.vocabularyError01()
            errorService.error(errorData)
            exitVRModeIfNeeded()
            pipelineDone()
            return
        }

        // Items are added in list order and each value is resolved first, so a later item can use
        // a parameter added by an earlier one.
        settings.getSettingsPathResolverOverrideModel()?.let { resolverOverride ->
            for (resolverOverrideItem in resolverOverride.items) {
                stringResolverService.addParam(resolverOverrideItem.name, stringResolverService.resolve(resolverOverrideItem.value))
            }
        }

        settings.getSettingsPushEngineModel()?.let { pushEngine ->
            if(!Commons.Strings.isNullOrEmpty(pushEngine.lang)) {
                // The "d.culture" parameter is only set when the push engine language is
                // non-empty.
                stringResolverService.addParam("d.culture", stringResolverService.resolve(pushEngine.lang))
            }
        }

        akamaiMediaAnalyticsService.initialize()
        getConvivaAnalyticsService().initialize()
        getMuxService().initialize()

        // Only the client ID is replaced; the copy keeps the other input fields.
        getMelmeTixService().input = getMelmeTixService().input.copy(clientId = stringResolverService.resolve(settings.settingsMelmetixModel?.clientId))
        googleAnalyticsService.initGA()

        // Multicam engines and modal-size players never track a player-open event.
        if (this !is DivaEngineMulticam) {
            if (uiService.getPlayerSize() != PlayerSizes.MODALVIDEO) {
                analyticService.trackPlayerOpen(this.configuration.hdrMode)
            }
        }

        pushService.receiveSettings(settings.getSettingsPushEngineModel(), settings.getBehaviour(), settings.getSettingsDataOverlayModel(),
            settings.getSettingsHighlightsModeModel(), this.configuration.highlightsMode, settings.getSettingsECommerceModel())

        // Modal-size players skip cast settings.
        if (uiService.getPlayerSize() != PlayerSizes.MODALVIDEO) {
            chromecastService.receiveSettings(settings.getSettingsVideoCastModel())
        }

        // The vocabulary is loaded only after every check above has passed.
        vocabularyLoad(vocabulary)
        socialService.setSettingsSocial(settings.getSettingsSocialSharingOverrideModel())

        receive(this.getChaptersService(), this.getSettingsService())
    }

    fun tokenization(oldVideoData: VideoDataModel?, videoData: VideoDataModel, drmDataFromEntitlement: DRMData?) {
        val settings = getSettingsService().settingData ?: return

        val drmData: DRMData?
        var videoDataNew: VideoDataModel = videoData.deepCopy()

        // The URI is resolved before DRM data is built and before tokenization, so both use the
        // resolved address.
        if (settings.video.allowPathResolver) {
            videoDataNew = videoDataNew.copy(preferredVideoSource = videoDataNew.preferredVideoSource.copy(uri = stringResolverService.resolve(videoDataNew.preferredVideoSource.uri)))
        }

        drmData = updateDRMData(videoDataNew, drmDataFromEntitlement)

        // Tokenization runs only when the stream's tokenisation is "akamai-v2", in any letter
        // case; otherwise playback goes on with the untokenized URI.
        if (settings.getStream() == null || settings.getStream() != null && (Commons.Strings.isNullOrEmpty(settings.getStream()?.tokenisation) || settings.getStream()?.tokenisation?.toLowerCase() != "akamai-v2")) {
            Logger.debug("Skipping tokenization")
            highlightsCheck(oldVideoData, videoDataNew, drmData)
            return
        }

        settings.stream?.let { stream ->
            val videoSource = videoDataNew.preferredVideoSource.uri

            // The IP and time service URLs are passed only when their flags are on, and as null
            // otherwise.
            tokenizationService.perform(videoSource,
                    if (stream.isUseIpService) stringResolverService.resolve(stream.ipServiceUrl) else null,
                    if (stream.isUseTimeService) stringResolverService.resolve(stream.timeServiceUrl) else null,
                    stream.sharedSecret,
                    stream.queryStringParameter,
                    stream.window,
                    {

                        // Only the URI is replaced in the callback; the DRM data stays the one
                        // built before tokenization.
                        val videoDataTokenized = videoDataNew.copy(preferredVideoSource =  videoDataNew.preferredVideoSource.copy(uri = it))
                        Logger.debug("Tokenization: ${videoDataNew.preferredVideoSource.uri} => ${videoDataTokenized.preferredVideoSource.uri}")
                        highlightsCheck(oldVideoData, videoDataTokenized, drmData)
                    })
        }
    }
}
