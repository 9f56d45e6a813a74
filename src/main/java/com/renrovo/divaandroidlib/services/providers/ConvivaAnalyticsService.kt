/*
 * Gates an analytics session loader behind a few lifecycle flags, so that playback, ad and
 * app-state events reach it only when that makes sense. initialize() reads the media-tracking
 * settings, builds the analytics Client and a ConvivaLoader, and only then sets initialized. Most
 * calls do nothing until that flag is set. The usual order is initialize, sessionStart,
 * updateMetadata, then mediaStart. background() and foreground() close a session and reopen it
 * around app switches, while sessionStop, errorSend and dispose end it.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context

import com.conviva.api.Client
import com.conviva.api.ClientSettings
import com.conviva.api.SystemFactory
import com.conviva.api.SystemSettings
import com.conviva.platforms.android.AndroidSystemInterfaceFactory
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.DivaService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService

class ConvivaAnalyticsService (
        var mediaPlayerService: MediaPlayerService,
        var settingsService: SettingsService,
        var stringResolverService: StringResolverService,
        var context: Context) : DivaService
{
    override var disposables: List<Disposable> = emptyList()

    private var convivaLoader: ConvivaLoader? = null

    // Set only as the last step of initialize(), once a loader exists, and cleared by dispose();
    // most methods return early while it is false.
    private var initialized = false

    private var isInBackground = false

    // Starts true, so sessionStop, errorSend and foreground do nothing before the first
    // sessionStart.
    private var sessionStopped = true

    private var adStarted = false

    // Turned on by initialize() when a gateway URL is configured, and never turned back off here.
    // It raises the client log level, redirects the gateway and is passed on to the loader.
    private var DEBUG = false
    private var TOUCHSTONE_TEST_URL = "https://touchstone-test.example"

    fun adEnd()
    {
        Logger.debug(".")

        adStarted = false

        if (!initialized)
            return

        if (convivaLoader != null)
        {
            convivaLoader?.adEnd()

            // While in the background the player is not reattached here; foreground() does that
            // when the app returns.
            if (!isInBackground)
                convivaLoader?.attachPlayer()
        }
    }

    fun adStart(adType: Client.AdPosition)
    {
        Logger.debug(adType.toString())
        adStarted = true

        if (!initialized)
            return

        convivaLoader?.adStart(adType)
    }

    fun background()
    {
        Logger.debug(".")

        isInBackground = true

        convivaLoader?.detachPlayer()
        convivaLoader?.closeSession()
    }

    override fun dispose()
    {
        super.dispose()
        // The session is closed first, while the loader is still alive to detach and close it.
        sessionStop()

        convivaLoader?.dispose()

        initialized = false
    }

    fun errorSend(errorMessage: String)
    {
        Logger.debug(".")

        if (!initialized ||sessionStopped)
            return

        if (convivaLoader != null)
        {
            convivaLoader?.errorSend(errorMessage)
            // After an error is reported the session is stopped, so a repeated errorSend is
            // ignored until the next sessionStart.
            sessionStop()
        }
    }

    fun foreground(adPhase: Boolean = false)
    {
        // Acts only after background() has run while a session was open; otherwise it is a no-op.
        if (sessionStopped || !isInBackground)
            return

        Logger.debug(".")

        convivaLoader?.initSession(false, null, true)

        // During an ad phase the player stays detached and a PREROLL ad start is reported instead.
        if (!adPhase)
            convivaLoader?.attachPlayer()

        isInBackground = false

        if (adPhase)
            adStart(Client.AdPosition.PREROLL)
    }

    fun initialize()
    {
        Logger.debug(".")

        // Re-initializing stops any open session and disposes the old loader before building a new
        // one.
        if (initialized)
            dispose()

        val customURL = DivaEngine.convivaGatewayUrl
        // An empty gateway URL counts as none.
        val test = if (customURL.isEmpty()) null else customURL

        if (test != null) {
            DEBUG = true
            TOUCHSTONE_TEST_URL = test
        }

        // Without tracking settings, a "conviva" item (case-insensitive) or settings5, this
        // returns before initialized is set, and later calls stay no-ops.
        val settingsMediaTrackingModel = settingsService.settingData?.settingsMediaTrackingModel ?: return
        val data = settingsMediaTrackingModel.items.firstOrNull() { o -> o.type?.equals("conviva", ignoreCase = true) ?: false} ?: return

        if (data.settings5 == null)
            return

        // Falls back to the "{Run.sessionID}" template when settings7 is null or empty.
        val viewerId = stringResolverService.resolve(if (!data.settings7.isNullOrEmpty()) data.settings7!! else "{Run.sessionID}")

        val settings = AndroidSystemInterfaceFactory.build(context)

        if (!settings.isInitialized())
            return

        val clientSettings = SystemSettings()

        clientSettings.logLevel = if (DEBUG) SystemSettings.LogLevel.DEBUG else SystemSettings.LogLevel.NONE
        clientSettings.allowUncaughtExceptions = false

        val systemInterface = SystemFactory(settings, clientSettings)
        val clientKey = stringResolverService.resolve(data.settings5!!)
        val systemSettings = ClientSettings(clientKey)

        if (DEBUG) {
            systemSettings.gatewayUrl = TOUCHSTONE_TEST_URL
        }

        val system = Client(systemSettings, systemInterface)

        // Missing optional settings are passed as empty strings.
        convivaLoader = ConvivaLoader(system, viewerId, data.settings4 ?: "", data.settings6 ?: "", data.settings8 ?: "", data.settings9 ?: "", stringResolverService, mediaPlayerService, DEBUG)

        initialized = true
    }

    fun mediaStart()
    {
        Logger.debug(".")

        if (!initialized)
            return

        convivaLoader?.attachPlayer()
    }

    fun sessionStart(videoDataModel: VideoDataModel)
    {
        Logger.debug(".")

        if (!initialized)
            return

        if (convivaLoader != null)
        {
            // Starting a new session first closes one that is still open.
            if (!sessionStopped)
                sessionStop()

            sessionStopped = false

            convivaLoader?.initSession(true, videoDataModel)
        }
    }

    fun sessionStop()
    {
        Logger.debug(".")

        if (!initialized ||sessionStopped)
            return

        if (convivaLoader != null)
        {
            convivaLoader?.detachPlayer()
            convivaLoader?.closeSession()
            sessionStopped = true
        }
    }

    fun updateMetadata(videoDataModel: VideoDataModel, urlTokenized: String?)
    {
        Logger.debug(".")

        if (!initialized)
            return

        convivaLoader?.updateData(videoDataModel, urlTokenized)
    }

    fun videoEnd()
    {
        Logger.debug(".")

        // Not gated on initialized; with no loader the call does nothing.
        convivaLoader?.onVideoEnd()
    }

    fun watchAgainTrack(videoData: VideoDataModel?)
    {
        videoData ?: return
        // reset
        initialize()

        sessionStart(videoData)
        updateMetadata(videoData, stringResolverService.resolve(videoData.preferredVideoSource.uri))
        mediaStart()
    }
}
