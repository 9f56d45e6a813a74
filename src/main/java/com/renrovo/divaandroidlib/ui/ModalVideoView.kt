/*
 * ModalVideoView wires a modal video screen's back button, player taps, title, VR layer and pinch
 * zoom to the engine's services. initialize attaches listeners and subscribes to video data, VR
 * mode and zoom mode changes. It adds a matching Disposable to disposables for each of these, so
 * disposing resets listeners to empty ones and ends the subscriptions. The field
 * scaleDetectorCustom is replaced by initialize and by its disposable and read by
 * dispatchTouchEvent, so pinch zoom only reaches the engine between initialize and dispose.
 * Entering zoom mode stores the window's cutout mode and flags in the engine's zoom mode object,
 * and leaving it reads them back.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.utils.Misc

class ModalVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
        BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Swapped between an inert detector and one driven by ZoomScaleGestureDetector;
     * dispatchTouchEvent always reads the current instance, so a replacement takes effect on the
     * next touch event.
     */
    private var scaleDetectorCustom: ScaleGestureDetector

    init {
        // The field starts with a detector that has an empty listener, so dispatchTouchEvent can use it
        // before initialize runs.
        scaleDetectorCustom = ScaleGestureDetector(context, ScaleGestureDetector.SimpleOnScaleGestureListener())
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // multi-touch gestures are also fed to the zoom detector
        if (ev.pointerCount > 1) {
            // Single-finger events skip the detector entirely, and the detector's result is
            // ignored, so every event still reaches the children through super.
            scaleDetectorCustom.onTouchEvent(ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun initialize(divaEngine: DivaEngine) {
        // Everything is wired only when engine is non-null; otherwise initialize does nothing and
        // adds no disposables.
        engine?.let { engine ->
            /* Back button listener*/
            findViewById<ImageButton>(R.id.back_button).setOnClickListener {
                // The close click is tracked before the back press is triggered.
                engine.analyticService.trackModalVideoCloseClick()
                engine.activityService.triggerBackPressed()
            }
            disposables += object : Disposable {
                override fun dispose() {
                    // Setting an empty lambda rather than null keeps the view clickable, but
                    // clicks then do nothing.
                    findViewById<ImageButton>(R.id.back_button).setOnClickListener { }
                }
            }

            findViewById<View>(R.id.player_backgroud).setOnClickListener {
                // Taps on the background and taps on the player view both bring the controls back.
                findViewById<BaseControlsView>(R.id.control_container).show()
            }
            disposables += object : Disposable {
                override fun dispose() {
                    findViewById<View>(R.id.player_backgroud).setOnClickListener { }
                }
            }
            findViewById<CustomExoplayerView>(R.id.player_view).onTapListener = {
                findViewById<BaseControlsView>(R.id.control_container).show()
            }
            disposables += object : Disposable {
                override fun dispose() {
                    findViewById<CustomExoplayerView>(R.id.player_view).onTapListener = null
                }
            }

            val videoDataChange = engine.videoDataService.videoDataChange
            // Only the second component of the event is used; the title is rebuilt from the
            // current settings each time video data changes.
            disposables += videoDataChange.subscribe(true) { (_, videoData) ->
                val settings = engine.settingsService.settingData
                findViewById<FontTextView>(R.id.title_text).text = Misc.getVideoTitle(settings, videoData, null)
            }

            // The layer only becomes visible while VR mode is enabled, so this click handler only
            // matters in VR mode.
            findViewById<FrameLayout>(R.id.vr_layer_multicam).setOnClickListener { engine.uiService.vrButtonInteracted.trigger(true) }

            disposables += object : Disposable {
                override fun dispose() {
                    findViewById<FrameLayout>(R.id.vr_layer_multicam).setOnClickListener { }
                }
            }

            disposables += engine.uiService.vrModeChanged.subscribe(true) { enabled ->
                if (enabled) {
                    findViewById<FrameLayout>(R.id.vr_layer_multicam).visibility = View.VISIBLE
                    findViewById<BaseControlsView>(R.id.control_container).hide()
                } else {
                    findViewById<FrameLayout>(R.id.vr_layer_multicam).visibility = View.GONE
                    findViewById<BaseControlsView>(R.id.control_container).show()
                }
            }

            findViewById<ImageView>(R.id.vr_close_icon_multicam).setOnClickListener {
                engine.analyticService.track360VrButtonCloseClick(true)
                engine.analyticService.track360VrDisable(true)
                // Both analytics calls run before vrMode is set to false.
                engine.uiService.vrMode = false
            }

            disposables += object : Disposable {
                override fun dispose() {
                    findViewById<ImageView>(R.id.vr_close_icon_multicam).setOnClickListener { }
                }
            }

            disposables += engine.uiService.zoomMode.activeChange.subscribe(true) { enabled ->
                if (enabled) {
                    // save original state
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The mode is saved before it is overwritten so it can be written back
                        // when zoom mode ends; below API level P nothing is saved and nothing is
                        // restored.
                        engine.uiService.zoomMode.layoutCutoutMode = (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode
                        //draw into the display cutout area
                        (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    // save original state
                    engine.uiService.zoomMode.windowFlagsOld = (context as? Activity)?.window?.attributes?.flags
                    //let the layout extend beyond the screen decorations
                    (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // A null saved mode means none was recorded, so the current cutout mode is
                        // left as it is.
                        if (engine.uiService.zoomMode.layoutCutoutMode != null) {
                            (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = engine.uiService.zoomMode.layoutCutoutMode as Int
                        }
                    }
                    // The mask limits restoration to the FLAG_LAYOUT_NO_LIMITS bit: if the saved
                    // flags lack that bit it is cleared, and every other current flag stays
                    // unchanged.
                    if (engine.uiService.zoomMode.windowFlagsOld != null) {
                        (context as? Activity)?.window?.setFlags(engine.uiService.zoomMode.windowFlagsOld!!, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    }
                }
            }

            //zoom gesture management
            scaleDetectorCustom = ScaleGestureDetector(context, ZoomScaleGestureDetector(context, engine, resources))
            disposables += object : Disposable {
                override fun dispose() {
                    // After dispose the detector has an empty listener, so pinch gestures no longer
                    // reach the engine.
                    scaleDetectorCustom = ScaleGestureDetector(context, ScaleGestureDetector.SimpleOnScaleGestureListener())
                }
            }
        }
    }
}
