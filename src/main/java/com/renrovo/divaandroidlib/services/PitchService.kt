/*
 * Loads and holds pitch view data for multicam playback and reports which camera is selected or
 * active. receiveSettings stores the configuration URL, and load resolves it through the
 * StringResolverService, fetches it over Http and posts the parsed PitchViewModel to data through
 * the handlers. load must be called after settings arrive, since receiveSettings does not fetch on
 * its own. reset ties the in-flight request, pending posts and data together, so each load starts
 * from empty data.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.models.PitchViewModel
import com.renrovo.divaandroidlib.models.PitchViewState
import com.renrovo.divaandroidlib.models.settings.SettingsMulticamModel
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import kotlin.properties.Delegates
import okhttp3.Call

class PitchService(
        val resolver: StringResolverService
) : DivaService {

    // region observable
    val dataChange: Event<PitchViewModel?> = Event()
    var data by Delegates.obsEvent(null as PitchViewModel?, dataChange)

    val visibleChange: Event<Boolean?> = Event()
    var visible by Delegates.obsEvent(null as Boolean?, visibleChange)

    val closeChange: Event<Boolean?> = Event()
    var close by Delegates.obsEvent(null as Boolean?, closeChange)

    val camIdCurrentChange: Event<String> = Event()
    var camIdCurrent by Delegates.obsEvent("", camIdCurrentChange)

    var camIdsActive: List<String> = listOf()

    val requestCamIndexChange: Event<Int> = Event()
    var requestCamIndex by Delegates.obsEvent(-1, requestCamIndexChange)
    // endregion

    // region private properties
    private var url: String = ""
    private var call: Call? = null
    private val handlers: DivaHandlers = DivaHandlers()
    // endregion

    // region public properties
    var currentVideoId: String? = null

    val downloader  = BitmapDownloader()

    // endregion

    private fun reset() {
        call?.cancel()
        handlers.dispose()
        data = null
    }

    override fun dispose() {
        listOf(
                camIdCurrentChange,
                dataChange,
                visibleChange,
                closeChange,
                requestCamIndexChange
        ).forEach { it.dispose() }

        super.dispose()

        // Events are disposed before reset, so clearing data here happens after dataChange is
        // gone.
        reset()
    }

    override var disposables: List<Disposable> = listOf()

    // region public methods
    fun getCameraState(cam: PitchViewCameraModel): PitchViewState {
        return when {
            // Selected wins over active: a camera that is current and also listed in camIdsActive
            // reports selected.
            cam.id == camIdCurrent -> PitchViewState.selected
            (camIdsActive.contains(cam.id)) -> PitchViewState.active
            else -> PitchViewState.inactive
        }
    }

    /**
     * Null when no data is loaded or no camera has that id.
     */
    fun getCamera(cameraId: String) = data?.cameras?.firstOrNull { it.id == cameraId }

    fun load() {
        reset()

        // With no URL from settings, load only clears earlier data.
        if (url.isEmpty()) {
            return
        }

        call = Http.get(resolver.resolve(url), { error, response ->
            call = null
            // A failed or empty response leaves data null, as reset cleared it.
            if (error != null || response == null) return@get
            handlers.post { data = PitchViewModel.parse(response) }
        }, false)
    }

    // region external events
    fun receiveSettings(settings: SettingsMulticamModel?) {
        // Null settings keep the previous URL.
        if (settings != null) {
            this.url = settings.configurationFieldURL
        }
    }
    // endregion
    // endregion

    companion object
}
