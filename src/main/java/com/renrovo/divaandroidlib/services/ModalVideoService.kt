/*
 * Opens a second player as a child fragment stacked over the current one, closes it again, and
 * tracks whether that modal player is showing. open adds the fragment to the back stack, keeps a
 * weak reference to its engine, sizes it for modal display, locks the screen to sensor landscape
 * and sets modalVideoMode, which fires modalVideoModeChange. close undoes those steps. The modal
 * player's listener calls close when it exits.
 */
package com.renrovo.divaandroidlib.services

import android.app.Activity
import android.content.pm.ActivityInfo

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Weak
import com.renrovo.divaandroidlib.extensions.obsEvent
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.ui.DivaFragment
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.OrientationLocker

import kotlin.properties.Delegates

class ModalVideoService: DivaService {
    override var disposables: List<Disposable> = emptyList()
    val modalVideoModeChange = Event<Boolean>()
    var modalVideoMode: Boolean by Delegates.obsEvent<Boolean>(false, modalVideoModeChange)
    var modalEngine: Weak<DivaEngine?> = Weak(null)

    /**
     * Does nothing unless a modal player is open, so any call after the first close is ignored.
     */
    fun close(engine: DivaEngine, activity: Activity) {
        if (!modalVideoMode) {
            return
        }
        // Any exception from popping or focusing is ignored, so the orientation restore and state
        // reset below still run.
        try {
            engine.activityService.divaFragment?.childFragmentManager?.popBackStack()
            engine.activityService.divaFragment?.view?.requestFocus()
        } catch (ex: Exception) {}
        OrientationLocker.restore(activity)
        modalEngine = Weak(null)
        modalVideoMode = false
    }

    override fun dispose() {
        super.dispose()
    }

    fun open(videoId: String, engine: DivaEngine, activity: Activity) {
        // Opens nothing when the host fragment or its child fragment manager is absent.
        val fragmentManagaer = engine.activityService.divaFragment?.childFragmentManager ?: return
        // The copied configuration keeps HDR only when both the configuration and the UI service
        // allow it, and its listener sends exit back to close.
        val newDivaFragment = DivaFragment.newInstance(engine.configuration.copy(
                videoId = videoId,
                deepLinkType = DeepLinkType.RELATIVE,
                deepLinkValue = null,
                hdrMode = engine.configuration.hdrMode && engine.uiService.hdrEnabled,
                divaListener = ModalVideoDivaListener(engine.configuration.divaListener, {close(engine, activity)})))
        fragmentManagaer.beginTransaction()
                .add(R.id.modal_diva_container_for_videolist, newDivaFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        // If the new fragment has no engine, the mode, size and orientation lock stay unchanged.
        newDivaFragment.engine?.let { newEngine ->
            modalEngine = Weak(newEngine)
            newEngine.uiService.playerSize = PlayerSizes.MODALVIDEO
            OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            modalVideoMode = true
        }
    }
}
