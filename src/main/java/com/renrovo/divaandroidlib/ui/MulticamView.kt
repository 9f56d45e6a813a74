/*
 * Runs a multi-camera player screen: it connects engine services to a player, a controls overlay,
 * a pitch button and a VR layer, and turns touch gestures into camera switching and zoom.
 * inflateLayout binds the child views and must run before initialize, which reads those lateinit
 * fields, pulls the services from the engine, fills the titles and registers the listeners.
 * dispatchTouchEvent sends multi-pointer events to a pinch detector and opens a short inhibition
 * window; during that window, single-pointer events skip the fling detector. A fling changes the
 * selected page in uiService through multicamPagerSelectPage, which keeps the index in range.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayPbpComUtils
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener
import com.renrovo.divaandroidlib.utils.Misc

import kotlin.properties.Delegates

class MulticamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BackAwareConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        /**
         * A horizontal fling speed, in pixels per second as reported by the gesture detector, must
         * exceed this value in either direction to change pages. For example, velocityX -700
         * qualifies and -500 does not.
         */
        private var FLING_VELOCITY_THRESHOLD = 600
    }

    private var settingsService: SettingsService? = null
    private var pitchService: PitchService? = null
    private var analyticService: AnalyticService? = null
    private var stringResolverService: StringResolverService? = null
    private var safeAreaView: SafeAreaView? = null
    private var vrLayer: View? = null

    private lateinit var seekBarsWrapper: SeekBarsView
    private lateinit var videoDataService: VideoDataService
    private lateinit var layerBackground: View
    private lateinit var multicamService: MulticamService
    private lateinit var layerControls: BaseControlsView
    private lateinit var activityService: ActivityService
    private lateinit var vocabularyService: VocabularyService
    private var controlsCamIcon: ImageView? = null
    private lateinit var controlsCamTitle: TextView
    private lateinit var controlsTitle: TextView
    private lateinit var controlsClose: View
    private lateinit var controlsPitch: View
    private lateinit var uiService: UIService

    lateinit var layerPlayer: CustomExoplayerView

    private var mDetector: GestureDetectorCompat? = null
    private var scaleDetectorCustom:ScaleGestureDetector? = null

    /**
     * Holds the zoom state captured by zoomInitialize; it is written back each time the media
     * player reports safeToDraw.
     */
    private var storeZoomState = false

    /**
     * Its main queue holds the pending reset of touchInhibition.
     */
    val touchInhibitionHandler = DivaHandlers()
    // Once set, single-touch gestures stay suppressed for 500 ms before being re-enabled
    var touchInhibition: Boolean by Delegates.observable(false) { prop, old, value ->
        if (value) {
            // Dropping the queued reset before posting a new one restarts the window instead of
            // stacking resets. Sets at 0 ms and 300 ms keep inhibition on until 800 ms. The reset
            // assigns false, which reaches the observer but does nothing because only true is
            // handled.
            touchInhibitionHandler.main.removeCallbacksAndMessages(null)
            touchInhibitionHandler.main.postDelayed({
                touchInhibition = false
            }, 500)
        }
    }

    /**
     * Null video data or a null is360 counts as not 360. In that case the icon stays GONE;
     * otherwise it shows the 360 drawable.
     */
    private fun iconVisibility() {
        var is360 = false

        videoDataService.videoData?.is360?.let { is360 = it }

        controlsCamIcon?.visibility = View.GONE
        if (is360) {
            controlsCamIcon?.setImageDrawable(null)
            controlsCamIcon?.visibility = View.VISIBLE
            controlsCamIcon?.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.diva_commentary_multicam360_white, null))
        }
    }

    /**
     * Removes the subscriptions and click handlers that initialize registered directly, not
     * through disposables, then hands over to the base class.
     */
    override fun dispose() {
        videoDataService.videoDataChange.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        layerControls.showControlsViewLoaded().unsubscribe(this)
        layerControls.hideControlsViewLoaded().unsubscribe(this)
        activityService.onStart.unsubscribe(this)

        layerPlayer.onTapListener = null
        layerBackground.setOnClickListener(null)
        controlsClose.setOnClickListener(null)
        vrLayer?.setOnClickListener(null)
        // With the detector null, the safe call in dispatchTouchEvent skips fling handling.
        mDetector = null

        super.dispose()
    }

    /**
     * Binds children of the inflated layout to the fields. The cam icon, VR layer and safe area
     * are nullable and are reached through safe calls elsewhere.
     */
    override fun inflateLayout(context: Context) {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.diva_multicam_view, this)

        layerBackground = findViewById(R.id.player_backgroud)
        layerPlayer = findViewById(R.id.player_view)
        layerControls = findViewById(R.id.control_container)
        controlsTitle = findViewById(R.id.title_text)
        controlsClose = findViewById(R.id.back_button)
        controlsCamTitle = findViewById(R.id.cam_title)
        seekBarsWrapper = findViewById(R.id.seek_bar_wrapper)
        controlsCamIcon = findViewById(R.id.cam_icon)
        controlsPitch = findViewById(R.id.pitch_button)
        vrLayer = findViewById(R.id.vr_layer_multicam)
        safeAreaView = findViewById(R.id.safearea)
    }

    override fun initialize(divaEngine: DivaEngine) {
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        activityService = divaEngine.activityService
        multicamService = divaEngine.multicamService
        settingsService = divaEngine.settingsService
        pitchService = divaEngine.pitchService
        analyticService = divaEngine.analyticService
        stringResolverService = divaEngine.stringResolverService

        // Joins the current play-by-play entry's game time and text, separated by a space.
        controlsTitle.text = "${multicamService.multicamPbpCurrent?.gameTime} ${multicamService.multicamPbpCurrent?.text}"

        val videoData = videoDataService.videoData
        controlsCamTitle.text = Misc.getVideoCamId(videoData, vocabularyService)

        // The change event carries a pair, and the second element is the new video data. It
        // updates the pitch service's current video id, the camera title and the 360 icon.
        videoDataService
                .videoDataChange
                .subscribeCompletion(this) {
                    pitchService?.currentVideoId=it.second.videoId
                    controlsCamTitle.text = Misc.getVideoCamId(it.second, vocabularyService)
                    iconVisibility()
                }

        // A tap on the player shows the controls unless the pitch overlay is visible or a recent
        // multi-touch set touchInhibition. A null pitch service counts as not visible.
        layerPlayer.onTapListener = {
                    if (pitchService?.visible !=true) {
                        if (touchInhibition == false) {
                            layerControls.show()
                        }
                    }
                }
        // A background tap follows the same rule as a player tap, so either surface can bring back
        // the controls.
        layerBackground.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (pitchService?.visible !=true) {
                    if (touchInhibition == false) {
                        layerControls.show()
                    }
                }
            }
        })
        controlsClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activityService.triggerBackPressed()
            }
        })
        vrLayer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                analyticService?.track360VrInteraction(true)
                uiService.vrButtonInteracted.trigger(true)
            }
        })

        // Each activity start records a control bar open, except while the pitch overlay is
        // showing.
        activityService.onStart.subscribe(this) {
            if (pitchService?.visible ==true) return@subscribe
            analyticService?.trackControlbarOpen()
        }

        layerControls.showControlsViewLoaded().subscribe(this) {
            analyticService?.trackControlbarOpen()
        }
        layerControls.hideControlsViewLoaded().subscribe(this) {
            analyticService?.trackControlbarClose()
        }

        // Handles single-finger flings only, because dispatchTouchEvent forwards just
        // single-pointer events here while inhibition is off.
        mDetector = GestureDetectorCompat(context, object: GestureDetectorListener() {
            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // A fling whose start point is lower than the seek bar wrapper's top is ignored,
                // so drags near the seek bars never switch cameras.
                if (e1.y > seekBarsWrapper.y)
                    return false

                if (pitchService?.visible ==true) return false

                val is360 = videoDataService.videoData?.is360 ?: false
                val controlsVisible = layerControls.visibilityState != BaseControlsView.VisibilityState.DISAPPEARED
                // On a 360 video, camera switching works only while the controls are not fully
                // DISAPPEARED. On other videos it always works.
                if (!is360 || controlsVisible) {
                    // Motion must be mostly horizontal: vx=-800, vy=300 moves to the next page,
                    // and vx=+800 moves to the previous one. multicamPagerSelectPage drops
                    // out-of-range indexes.
                    if (velocityX < -FLING_VELOCITY_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)){
                        multicamPagerSelectPage(uiService.multicamPagerSelected + 1)
                    }
                    if (velocityX > FLING_VELOCITY_THRESHOLD && Math.abs(velocityY) < Math.abs(velocityX)) {
                        multicamPagerSelectPage(uiService.multicamPagerSelected - 1)
                    }
                    // Reads the page after any change, so analytics reports the destination video.
                    // Tracking runs for every fling that reaches this point, even when the
                    // velocity left the page unchanged.
                    val toVideoData = multicamService.videoDatas.get(uiService.multicamPagerSelected)
                    val pbpModel = multicamService.multicamPbpCurrent
                    if (pbpModel != null && analyticService != null){
                        analyticService?.trackMulticamSwipeNavigation(pbpModel.type, if (multicamService.is360Enabled()) PlayByPlayPbpComUtils.isMulticam360(pbpModel,settingsService?.settingData?.video?.videoPlatformsPriority ?: emptyList()) else false, toVideoData.videoId ?: "")
                    }
                    // Returning false leaves the event unconsumed for the rest of the touch
                    // handling.
                    return false
                }
                return false
            }
        })

        // Runs once now and again on every pitch data change, so the button's visibility follows
        // the camera count.
        loadPitchViewButton()

        disposables += divaEngine.pitchService.dataChange.subscribe(this) {
            loadPitchViewButton()
        }

        // Showing the pitch overlay hides the controls. Hiding it brings the controls back only
        // when the player is paused.
        disposables += pitchService?.visibleChange?.subscribe(this) {
            if (it ==true) {
                layerControls.hide()
            } else {
                if (divaEngine.mediaPlayerService.state == State.PAUSED) {
                    layerControls.show()
                }
            }
        }

        // Zoom mode lets the layout extend into the display cutout and past the window limits; previous values are restored on exit
        disposables += uiService.zoomMode.activeChange.subscribe(this) {
            if (it == true) {
                // Display cutout mode exists only from API 28. The previous mode is saved on
                // uiService.zoomMode so that exiting zoom can restore it.
                if (Build.VERSION.SDK_INT >= 28) {
                    uiService.zoomMode.layoutCutoutMode = (context as? Activity)?.getWindow()?.attributes?.layoutInDisplayCutoutMode
                    (context as? Activity)?.getWindow()?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                // The old window flags are stored before NO_LIMITS is turned on.
                uiService.zoomMode.windowFlagsOld = (context as? Activity)?.getWindow()?.attributes?.flags
                (context as? Activity)?.getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                if (Build.VERSION.SDK_INT >= 28)
                    uiService.zoomMode.layoutCutoutMode?.let { i -> (context as? Activity)?.getWindow()?.attributes?.layoutInDisplayCutoutMode = i }
                // setFlags with mask NO_LIMITS changes only that bit and sets it back to whatever
                // the saved flags held; other flags are untouched. Nothing is restored if no value
                // was saved.
                uiService.zoomMode.windowFlagsOld?.let { i -> (context as? Activity)?.getWindow()?.setFlags(i, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) }
            }
        }

        // Zoom is decided once per pinch, by comparing the finger span at the start with the span
        // at the end; the intermediate scale events are ignored.
        scaleDetectorCustom= ScaleGestureDetector(context, object : ScaleGestureDetector.OnScaleGestureListener {
            var spanInitial: Float = 0.0f

            override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
                detector?.currentSpan?.apply {
                    spanInitial=this
                }
                return true
            }

            // Returning true keeps the gesture alive so that onScaleEnd is reached.
            override fun onScale(detector: ScaleGestureDetector?): Boolean {
                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector?) {
                detector?.currentSpan?.apply {
                    var spanDelta = this-spanInitial

                    val configuration = resources.configuration
                    val isHorizontal = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                    val isFullscreen = engine?.uiService?.playerSize?.isFullscreen ?: false
                    val is360 = videoDataService.videoData?.is360 ?: false
                    val tabletOverlayActive = uiService.tabletOverlayActive
                    val allowZoom = isFullscreen && isHorizontal && !is360 && !tabletOverlayActive
                    // The span must change by more than 10 px. Span 200 to 260 (delta 60) enters
                    // zoom, 260 to 200 exits it, and deltas within ±10 do nothing. Zoom is allowed
                    // only when fullscreen, in landscape, on a non-360 video and with no tablet
                    // overlay. Analytics fire only on an actual state change.
                    if (spanDelta > 10 && allowZoom) {
                        if (engine?.uiService?.zoomMode?.active==false) {
                            engine?.analyticService?.trackEnterZoomMode()
                        }
                        engine?.uiService?.zoomMode?.active=true
                    }
                    if (spanDelta < -10 && allowZoom) {
                        if (engine?.uiService?.zoomMode?.active==true) {
                            engine?.analyticService?.trackExitZoomMode()
                        }
                        engine?.uiService?.zoomMode?.active=false
                    }
                }
            }
        })

        zoomInitialize(divaEngine)
    }

    /**
     * Sets up the pitch button. If the pitch overlay is already visible, the controls hide without
     * animation. Clicking the button opens the overlay and tracks the current play-by-play type.
     * The button shows only when the pitch data lists at least one camera; null data counts as
     * zero.
     */
    private fun loadPitchViewButton() {
        if (pitchService?.visible ==true)
            layerControls.hideWithoutAnimation()

        // Each call replaces the previous click listener, so repeated data changes leave a single
        // handler.
        controlsPitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                pitchService?.visible =true

                multicamService.multicamPbpCurrent?.apply {
                    if (analyticService !=null) {
                        analyticService?.trackMulticamFieldClick(this.type)
                    }
                }
            }
        })

        if ((pitchService?.data?.cameras?.size ?:0) > 0)
            controlsPitch.visibility = View.VISIBLE
        else
            controlsPitch.visibility = View.GONE
    }

    /**
     * Forces zoom off until the media player signals safeToDraw, then restores the state saved at
     * entry and refreshes the safe area. Every later safeToDraw emission writes the same saved
     * value again.
     */
    private fun zoomInitialize(divaEngine: DivaEngine) {
        storeZoomState = engine?.uiService?.zoomMode?.active ?: false
        engine?.uiService?.zoomMode?.active=false
        safeAreaView?.refresh()
        disposables += divaEngine.mediaPlayerService.safeToDraw().subscribe(this) {
            engine?.uiService?.zoomMode?.active=storeZoomState
            safeAreaView?.refresh()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Every multi-pointer event ends with inhibition set to true. That restarts the 500 ms
        // timer, so single-finger flings resume 500 ms after the last multi-pointer event.
        if (ev.pointerCount>1) {
            scaleDetectorCustom?.onTouchEvent(ev)

            touchInhibition=false
            touchInhibition=true
        } else {
            if (touchInhibition==false) {
                mDetector?.onTouchEvent(ev)
            }
        }
        // Children always receive the event, whatever the detectors did.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Out-of-range indexes are ignored. With 3 pages, index 3 and index -1 are dropped. With 0
     * pages, lastPage is -1, so every index is rejected.
     */
    fun multicamPagerSelectPage(index: Int) {
        val lastPage = uiService.multicamPagerTotal - 1
        if (index < 0 || lastPage < index) return
        uiService.multicamPagerSelected = index
    }

    /**
     * Turning VR on shows the VR layer and hides the controls; turning it off does the reverse.
     */
    fun setVRLayout(context: Context, vrEnabled: Boolean) {
        layerPlayer ?: return
        if (vrEnabled) {
            vrLayer?.visibility = View.VISIBLE
            layerControls.hide()
        } else {
            vrLayer?.visibility = View.GONE
            layerControls.show()
        }
    }
}
