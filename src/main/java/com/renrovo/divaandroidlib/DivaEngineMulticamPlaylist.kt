/*
 * Steps through a list of video items, showing one multicam engine at a time in a fixed container
 * and advancing when that engine exits. The init block subscribes to main's pitch service, both
 * for analytics and for camera-index requests that jump to another item. play opens an engine for
 * currentItem and wires its events back here. stop saves the engine's VR and zoom state, closes it
 * and unsubscribes. Because play replaces the multicam fields without unsubscribing, stop must run
 * before each new play, and dispose must run to detach from main.
 */
package com.renrovo.divaandroidlib

import android.support.v4.app.FragmentActivity
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.models.CustomActionPayload
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.providers.FirebaseEvent
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.utils.DivaHandlers
import java.util.Date

class DivaEngineMulticamPlaylist(main: DivaEngine, vds: List<VideoDataModel>?, activity: FragmentActivity): DivaListener {
    val handlers: DivaHandlers = DivaHandlers()

    /**
     * Set in init and cleared by the posted destroy callback once currentItem falls outside vds;
     * play does nothing while it is null.
     */
    var main: DivaEngine? = null
    var vds: List<VideoDataModel> = vds ?: listOf()
    var activity: FragmentActivity? = activity
    var multicamFragment: DivaFragment? = null
    var multicam: DivaEngineMulticam? = null

    /**
     * Index into vds of the item play opens; it may pass the end, and exit or the VR wrap handles
     * that.
     */
    var currentItem: Int = 0
    /**
     * Captured in stop from the closing engine's vrMode; when true, play first moves currentItem
     * to a 360 item.
     */
    var isVRLast: Boolean = false
    var isZoomMulticam: Boolean = false

    init {
        this.main = main

        // Uses the list passed to the constructor, not the current one
        this.main?.pitchService?.requestCamIndexChange?.subscribe(this) {
            // Here vds is the constructor parameter, so an exit that clears the field does not
            // stop these jumps.
            vds?.let { vds ->
                vds.getOrNull(it)?.let { videoDataModel ->
                    multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                        val camId = videoDataModel.camId
                        val videoId = videoDataModel.videoId
                        if (camId != null && videoId != null)
                            multicam?.analyticService?.trackMulticamFieldCameraClick(pbp.type, videoId, camId)
                    }

                    // The field-camera click is tracked only when a pbp is current and both ids
                    // are present; the jump happens either way.
                    executeMulticam(it)
                }
            }
        }

        this.main?.pitchService?.visibleChange?.subscribe(this) {
            it?.let {
                // Only a change to false while a pbp is current counts as a close; null and true
                // values are ignored.
                if(multicam?.multicamService?.multicamPbpCurrent != null && !it) {
                    multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                        multicam?.analyticService?.trackMulticamFieldClose(pbp.type)
                    }
                }
            }
        }

        this.main?.pitchService?.closeChange?.subscribe(this) {
            if(it != null && it && multicam?.multicamService?.multicamPbpCurrent != null) {
                this.multicam?.multicamService?.multicamPbpCurrent?.let { pbp ->
                    multicam?.analyticService?.trackMulticamFieldCloseClick(pbp.type)
                }
            }
        }
    }

    private fun executeMulticam(index: Int) {
        // Clamps high values to the last item, so index 5 with 3 items opens item 2; an empty list
        // gives -1, which then becomes 0.
        val i = if(index >= vds.size) vds.size - 1 else index
        stop()
        currentItem = if(i < 0) 0 else i
        play()
    }

    fun dispose() {
        // Engine subscriptions are removed only while an engine is open; main's are always removed.
        multicam?.let {
            it.uiService?.multicamPagerSelectedChange?.unsubscribe(this)
            it.activityService?.onBackPressed?.unsubscribe(this)
            it.activityService?.divaFragment?.onDestroy?.unsubscribe(this)
            it.uiService?.vrButtonInteracted?.unsubscribe(this)
            it.uiService?.vrModeChanged?.unsubscribe(this)
            it.pitchService?.requestCamIndexChange?.unsubscribe(this)
            multicam = null
            multicamFragment = null
            main?.pitchService?.downloader?.reset()
        }
        main?.pitchService?.requestCamIndexChange?.unsubscribe(this)
        main?.pitchService?.visibleChange?.unsubscribe(this)
        main?.pitchService?.closeChange?.unsubscribe(this)
    }

    fun exit() {
        // Clearing vds and activity makes later play and stop calls return without opening
        // anything.
        main?.multicamService?.multicamMode = false
        main?.pitchService?.visible = false
        vds = listOf()
        activity = null
    }

    fun goToNextItem() {
        currentItem++
        if(vds.getOrNull(currentItem) == null && !isVRLast) {
            exit()
        }
        else
            play()
    }

    // Moves to the next 360 item, wrapping around at the end of the list
    fun goToNextVRItem() {
        // Returns only once currentItem points at an item whose is360() is true, wrapping to 0
        // past the end; if vds holds no such item the loop stops after one full pass.
        for(attempt in 0..vds.size) {
            if(vds.getOrNull(currentItem)?.is360 ?: false)
                break
            currentItem++
            if(vds.getOrNull(currentItem) == null)
                currentItem = 0
        }
    }

    /**
     * These overrides forward events to main's configured listener, because play installs this
     * object as each engine's listener.
     */
    override fun onFirebaseEvent(event: FirebaseEvent) {
        main?.configuration?.divaListener?.onFirebaseEvent(event)
    }

    override fun onCustomActionResponse(payload: CustomActionPayload) {
        main?.configuration?.divaListener?.onCustomActionResponse(payload)
    }

    override fun onAnalyticEvent(event: AnalyticsPayload) {
        main?.configuration?.divaListener?.onAnalyticEvent(event)
    }

    override fun onEntitlementError(responseCode: Int, actionParameters: String, videoData: VideoDataModel) {
        main?.configuration?.divaListener?.onEntitlementError(responseCode, actionParameters, videoData)
    }

    /**
     * Used by back press and the VR button: the current engine closes first, then the next item
     * opens or the list exits.
     */
    override fun onExit() {
        stop()
        goToNextItem()
    }

    fun play() {
        if(isVRLast)
            goToNextVRItem()

        val videoDataModel = vds.getOrNull(currentItem)
        main?.let { main ->
            activity?.let { activity ->
                main.multicamService.multicamMode = true
                // With no item at currentItem, the camera id becomes an empty string.
                main.pitchService.camIdCurrent = videoDataModel?.camId ?: ""
                // If open returns null, nothing is wired and multicam stays null, so the next stop
                // returns early.
                DivaEngineMulticam.open(main, activity, R.id.multicam_diva_container, videoDataModel, vds.size, currentItem, isVRLast)?.let {
                    multicamFragment = it
                    multicam = it.engine as DivaEngineMulticam
                    multicam?.configuration = multicam!!.configuration.copy(divaListener = this)
                    // The engine shares main's pitch service, so dispose's unsubscribe through the
                    // engine hits the same event as main's.
                    multicam?.pitchService = main.pitchService
                    multicam?.uiService?.multicamPagerSelectedChange?.subscribe(this) { executeMulticam(it) }
                    multicam?.activityService?.onBackPressed?.subscribe(this) {
                        // Emptying vds makes the following goToNextItem find no item and exit,
                        // unless VR mode was on.
                        this.vds = listOf()
                        multicam?.multicamService?.multicamPbpCurrent?.let {
                            multicam?.analyticService?.trackMulticamCloseClick(it.type)
                            // Time spent is now minus the stored start time; with no start time
                            // this falls back to 0.
                            multicam?.analyticService?.trackMulticamClose(it.type, Date().time - (multicam?.uiService?.multicamTimeSpent?.time ?: 0L))
                        }
                        onExit()
                    }
                    multicam?.activityService?.divaFragment?.onDestroy?.subscribe(this) {
                        // Posting defers the check until after the destroy callback returns, and
                        // it uses whatever currentItem is at that moment.
                        handlers.main.post {
                            if(vds.getOrNull(currentItem) == null)
                                this.main = null
                        }
                    }
                    multicam?.uiService?.vrButtonInteracted?.subscribe(this) {
                        onExit()
                    }
                    multicam?.uiService?.vrModeChanged?.subscribe(this) {
                        main.uiService.vrOverTheTop = it
                    }

                    // Restores the zoom state that stop saved from the previous engine.
                    multicam?.uiService?.zoomMode?.active = isZoomMulticam
                }
            }
        }
    }

    fun stop() {
        // If any of these is null, nothing is closed and the saved VR and zoom state stay
        // unchanged.
        val main = main ?: return
        val activity = activity ?: return
        val multicamFragment = multicamFragment ?: return
        val multicam = multicam ?: return

        isVRLast = multicam.uiService?.vrMode ?: false

        // Zoom is read only when the player is safe to draw; otherwise the previously saved value
        // is kept.
        if (multicam.mediaPlayerService.safeToDraw) {
            isZoomMulticam = multicam.uiService?.zoomMode?.active ?: false
        }
        DivaEngineMulticam.close(main, activity, multicamFragment)
        multicam.uiService?.multicamPagerSelectedChange?.unsubscribe(this)
        multicam.activityService?.onBackPressed?.unsubscribe(this)
        multicam.activityService?.divaFragment?.onDestroy?.unsubscribe(this)
        multicam.uiService?.vrButtonInteracted?.unsubscribe(this)
        multicam.uiService?.vrModeChanged?.unsubscribe(this)
        this.multicam = null
        this.multicamFragment = null
    }
}
