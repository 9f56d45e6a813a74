/*
 * Turns a finished pinch gesture into entering or leaving the engine's zoom mode. It records the
 * finger span when the gesture begins and compares it with the span when the gesture ends.
 * Spreading by more than 10 px turns zoom on, and pinching by more than 10 px turns it off. This
 * happens only in fullscreen landscape, for a non-360 video, with no tablet overlay. Analytics are
 * tracked only when the mode actually changes.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.ScaleGestureDetector

import com.renrovo.divaandroidlib.DivaEngine

class ZoomScaleGestureDetector(private val context: Context, private val engine: DivaEngine, private val resources: Resources) : ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Span in pixels at gesture start, written by onScaleBegin and read by onScaleEnd.
     */
    var spanInitial: Float = 0f

    override fun onScaleBegin(p0: ScaleGestureDetector?): Boolean {
        p0?.apply {
            spanInitial = currentSpan
        }
        // Returning true lets the detector carry on with the gesture and later call onScaleEnd.
        return true
    }

    override fun onScaleEnd(p0: ScaleGestureDetector?) {
        p0?.also {
            val delta = it.currentSpan - spanInitial
            val isLandscape = resources.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            val isFullscreen = engine.uiService.playerSize.isFullscreen
            val video = engine.videoDataService.videoData
            val isNot360 = video == null || !video.is360
            val tabletOverlayActive = engine.uiService.tabletOverlayActive

            val isValidMode = isFullscreen && isLandscape && isNot360 && !tabletOverlayActive

            // For example, a span going from 200 to 260 gives a delta of 60 and enters zoom. Any
            // delta from -10 to 10 changes nothing.
            if (delta > 10 && isValidMode) {
                // Entering while already active sets the flag again but tracks no new event.
                if (!engine.uiService.zoomMode.active) {
                    engine.analyticService.trackEnterZoomMode()
                }
                engine.uiService.zoomMode.active = true
            }

            if (delta < -10 && isValidMode) {
                if (engine.uiService.zoomMode.active) {
                    engine.analyticService.trackExitZoomMode()
                }
                engine.uiService.zoomMode.active = false
            }
        }
    }
    override fun onScale(p0: ScaleGestureDetector?): Boolean {
        // Zoom is decided only at gesture end, so intermediate scale steps are ignored.
        return true
    }

}
