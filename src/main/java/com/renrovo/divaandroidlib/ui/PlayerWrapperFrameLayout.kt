/*
 * Hosts the video surface and stacks the controls, timeline, multistream, chapters,
 * recommendation, VR and background layers on top of it, deciding which of them may appear and
 * reacting to touch. Layout inflation runs first to find the child layers, then initialize()
 * copies the services off the engine and subscribes to their events. Every touch passes through
 * dispatchTouchEvent: pinches go to a scale detector that toggles zoom mode, and single-finger
 * flings slide the multistream panel sideways or the timeline up and down. The enablement checks
 * are re-run from update() on orientation, resume, configuration and dialog changes. dispose()
 * drops the subscriptions, listeners and references before handing off to the base class.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.WarningView
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.invoke
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.MultistreamService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

import kotlin.properties.Delegates

@Suppress("unused")
class PlayerWrapperFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : UIView(context, attrs) {

    /**
     * Top controls overlay; its visibility state decides controlsClickable, and the timeline,
     * multistream and chapters panels hide it when they open.
     */
    var controlsLayer: ControlsView? = null

    /**
     * Slide-up timeline panel; it is opened and closed only through listAnimateUp, listAnimateDown
     * and closeWithOutAnimation.
     */
    var timelineLayer: TimelineConstraintLayout? = null
        private set

    /**
     * Side multistream panel that slides in from the right with listAnimateLeft and out with
     * listAnimateRight.
     */
    var multistreamLayer: ControlMultistreamView? = null

    /**
     * Chapters panel, shown when the chapters opener in the controls is tapped.
     */
    var chaptersLayer: ControlChaptersView? = null
        private set

    var playerView: CustomExoplayerView? = null
        private set
    var recommendationLayer: RecommendationLayerView? = null

    var warningView: WarningView? = null
    /**
     * Found inside controlsLayer rather than this view, so its x and width are used as a no-fling
     * zone in the gesture code.
     */
    private var xRayWebView: CustomWebView? = null

    /**
     * Overlay shown only while VR mode is on; see setVRLayout.
     */
    private var vrLayer: View? = null
    /**
     * Full-size view behind the controls whose click shows the controls when canShowControls()
     * allows it.
     */
    private var backgroundLayer: View? = null

    private var multistreamService: MultistreamService? = null
    private var multicamService: MulticamService? = null
    private var errorService: ErrorService? = null
    private var menuService: MenuService? = null
    private var uiService: UIService? = null

    private var chaptersService: ChaptersService? = null
    private var pushService: PushService? = null
    private var settingsService: SettingsService? = null
    private var videoDataService: VideoDataService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chromecastService: ChromecastService? = null
    private var mDetector: GestureDetectorCompat? = null
    private var scaleDetector: ScaleGestureDetector? = null
    private var analyticService: AnalyticService? = null
    private var analyticOverlayService: AnalyticOverlayService? = null
    /**
     * Nullable but set to false here and to a real value in initialize(); isMultistreamEnabled()
     * compares against false, so null would count as highlight mode and block multistream.
     */
    private var isHighlightMode: Boolean? = false
    /**
     * Its main handler owns the delayed reset of touchInhibition, so
     * removeCallbacksAndMessages(null) can cancel a pending reset without touching other work.
     */
    val touchInhibitionHandler = DivaHandlers()

    /**
     * Cached 360 flag of the current video, kept in sync by the videoDataChange completion
     * subscription; the fling code blocks timeline gestures on 360 video while the controls are
     * not clickable.
     */
    internal var is360: Boolean = false

    /**
     * True only while the web view exists and is VISIBLE; INVISIBLE or GONE both count as hidden.
     */
    internal val isXRayVisible: Boolean
        get() = xRayWebView != null && xRayWebView!!.visibility == View.VISIBLE

    /**
     * Looks only at the last child, which is drawn on top. With no children getChildAt(-1) returns
     * null, the `is` check fails and the second call is never made.
     */
    private val isAdOnScreen: Boolean
        get() = getChildAt(childCount - 1) is AdvView && getChildAt(childCount - 1).visibility == View.VISIBLE

    /**
     * Read fresh on every access from the current resources, so it follows rotations without
     * caching.
     */
    private val orientation: Int
        get() = this.resources.configuration.orientation

    private val playerSize: PlayerSizes?
        get() = this.uiService?.playerSize

    /**
     * Each onScreen helper is false when the layer is null, so they stay safe before inflation and
     * after dispose.
     */
    internal val multistreamOnScreen: Boolean
        get() = multistreamLayer?.onScreen() == true

    private val timelineOnScreen: Boolean
        get() = timelineLayer?.onScreen() == true

    private val chaptersOnScreen: Boolean
        get() = chaptersLayer?.onScreen() == true


    // Setting this to true blocks single-finger gestures for 500 ms
    var touchInhibition: Boolean by Delegates.observable(false) { _, _, newValue ->
        if (newValue) {
            // Clearing first means repeated sets do not stack resets; only the latest 500 ms timer
            // survives.
            touchInhibitionHandler.main.removeCallbacksAndMessages(null)
            touchInhibitionHandler.main.postDelayed({
                // Assigning false re-enters the observer, which does nothing because newValue is
                // false, so the reset does not loop.
                touchInhibition = false
            }, 500)
        }
    }

    /**
     * Controls count as clickable while appearing as well as fully shown, so a tap during the
     * fade-in already counts.
     */
    private val controlsClickable: Boolean
        get() {
            return controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARING || controlsLayer?.visibilityState == BaseControlsView.VisibilityState.APPEARED
        }

    /**
     * Each call also writes the result into uiService.timelineEnabled, so asking the question
     * updates shared state that other code reads.
     */
    fun isTimelineEnabled(): Boolean {
        // All five must hold: the push service has the timeline turned on, no tablet overlay,
        // landscape, not the embedded windowed size, and not a TV. A null pushService yields
        // false; a null uiService or playerSize does not block.
        val rs = pushService?.timelineEnabled == true && uiService?.tabletOverlayActive != true && this.orientation == Configuration.ORIENTATION_LANDSCAPE && this.playerSize != PlayerSizes.EMBEDDED_WINDOWED && !Commons.Android.isTv(this.context)
        uiService?.timelineEnabled = rs
        return rs
    }

    /**
     * Unlike isTimelineEnabled, this has no side effect and returns false as soon as any nested
     * value is missing.
     */
    fun isMultistreamEnabled(): Boolean {
        var rs = false
        // The word tag comes from the list built by MultistreamProvider; a null list or null tag
        // skips the whole check and leaves rs false.
        val videoList = MultistreamProvider.videoListFrom(this.settingsService?.settingData?.settingsVideoListModel)
        videoList?.wordTag?.let { wordTag ->
            this.settingsService?.settingData?.settingsVideoListModel?.items?.any {
                // At least one item in the settings video list must use a multistream behaviour,
                // either multiview or switch.
                it.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_MULTIVIEW || it.behaviour == SettingsVideoListModel.Behaviours.MULTISTREAM_SWITCH
            }?.let {
                // An empty word tag disables multistream even when a matching behaviour exists.
                if (it && !wordTag.isEmpty()) {
                    this.videoDataService?.videoData?.isMultistream?.let {
                        // The video's isMultistream field is a string, compared to "true" ignoring
                        // case, so "TRUE" passes and "1" does not. The same layout conditions as
                        // the timeline apply, and highlight mode must be exactly false.
                        if (it.equals("true", ignoreCase = true) && uiService?.tabletOverlayActive != true && this.orientation == Configuration.ORIENTATION_LANDSCAPE && this.playerSize != PlayerSizes.EMBEDDED_WINDOWED && !Commons.Android.isTv(this.context) && isHighlightMode == false) {
                            rs = true
                        }
                    }
                }
            }
        }
        // Example: tag non-empty, one MULTISTREAM_SWITCH item, isMultistream "True", landscape
        // fullscreen phone, not highlight mode, so rs becomes true; rotating to portrait on the
        // next call gives false.
        return rs
    }

    /**
     * With no engine nothing can show. An active error always allows the controls so the error
     * state stays reachable; otherwise every other panel, VR, enhanced details, ads, touch
     * inhibition and recommendations must be off.
     */
    fun canShowControls(): Boolean {
        val engine = this.engine ?: return false
        if (this.errorService?.error != null) return true
        // enhancedTimelineDetailsVisibility is compared to false, so with a null uiService the
        // controls cannot be shown.
        return !this.timelineOnScreen && !this.multistreamOnScreen && !this.chaptersOnScreen && this.uiService?.vrMode != true && this.uiService?.enhancedTimelineDetailsVisibility == false && !engine.daiService.adActive && !touchInhibition && !engine.recommendationService.isVisible()
    }

    /**
     * Controls stay pinned while an error is set, so opening the timeline or multistream panel
     * does not hide them.
     */
    fun canHideControls(): Boolean {
        return this.errorService?.error == null
    }

    override fun inflateLayout(context: Context) {
        // Inflates with this view as parent so the layout's views become its children; the lookups
        // below depend on those ids existing.
        LayoutInflater.from(context).inflate(R.layout.diva_player_wrapper, this)
        playerView = findViewById(R.id.player_view)
        controlsLayer = findViewById(R.id.controls_view)
        timelineLayer = findViewById(R.id.control_timeline)
        multistreamLayer = findViewById(R.id.control_multistream)
        chaptersLayer = findViewById(R.id.control_chapters)
        recommendationLayer = findViewById(R.id.recommendation_layer)
        warningView = findViewById(R.id.diva_warning_view)
        // Force-unwraps controlsLayer, so the layout must contain controls_view or inflation
        // throws.
        xRayWebView = controlsLayer!!.findViewById(R.id.x_ray_webview)
        vrLayer = findViewById(R.id.vr_layer)
        backgroundLayer = findViewById(R.id.player_backgroud)
    }

    /**
     * Service fields are copied from the argument unconditionally, but every subscription below
     * runs only when the base view's engine is already non-null and the push, video data, settings
     * and UI services all exist.
     */
    override fun initialize(divaEngine: DivaEngine) {
        this.settingsService = divaEngine.settingsService
        this.videoDataService = divaEngine.videoDataService
        this.pushService = divaEngine.pushService
        this.uiService = divaEngine.uiService
        this.multistreamService = divaEngine.multistreamService
        this.multicamService = divaEngine.multicamService
        this.errorService = divaEngine.errorService
        this.menuService = divaEngine.menuService
        this.mediaPlayerService = divaEngine.mediaPlayerService
        this.chaptersService = divaEngine.chaptersService
        this.analyticService = divaEngine.analyticService
        this.chromecastService = divaEngine.chromecastService
        this.analyticOverlayService = divaEngine.analyticOverlayService
        this.engine?.let { engine ->

            isHighlightMode = divaEngine.configuration.highlightsMode != HighlightsMode.NONE

            pushService?.let { pushService ->
                videoDataService?.let { videoDataService ->
                    settingsService?.let { settingsService ->
                        uiService?.let { uiService ->

                            pushService.timelineEnabledChanged.subscribe(this) { enabled ->
                                this.enableTimelineFromSettings(enabled)
                                // Toggling the timeline in push settings re-runs enablement, which
                                // may animate the timeline down and updates the wizard.
                                this.enableTimeline(isTimelineEnabled())
                            }
                            // Seeds the timeline with the items already known before listening for
                            // changes.
                            timelineLayer?.updateData(pushService.timelineItems)

                            pushService.timelineItemsChange.subscribe(this) { events ->
                                this.timelineLayer?.updateData(events)
                                this.enableTimeline(isTimelineEnabled())
                            }

                            // A score change carries no payload used here; it only triggers a
                            // re-check of timeline enablement.
                            pushService.scoreChange.subscribe(this) {
                                this.enableTimeline(isTimelineEnabled())
                            }

                            // The pair holds the previous video data (nullable) and the new one;
                            // items are reloaded only when capabilities differ, and a first load
                            // with a null previous value counts as a change unless the new
                            // capabilities are also null.
                            videoDataService.videoDataChange.subscribe(this) { x ->
                                if (x.first?.capabilities != x.second.capabilities) {
                                    this.timelineLayer?.updateData(pushService.timelineItems)
                                }
                            }

                            this.scaleDetector = ScaleGestureDetector(this.context, object : ScaleGestureDetector.OnScaleGestureListener {
                                // Span at the start of the pinch, used to tell spreading from
                                // pinching when the gesture ends.
                                private var spanInitial: Float = 0f

                                // Returning true keeps the gesture alive; the zoom decision is
                                // made only once, at the end.
                                override fun onScale(p0: ScaleGestureDetector?): Boolean {
                                    return true
                                }

                                override fun onScaleBegin(p0: ScaleGestureDetector?): Boolean {
                                    p0?.let {
                                        spanInitial = it.currentSpan
                                    }
                                    return true
                                }

                                override fun onScaleEnd(p0: ScaleGestureDetector?) {
                                    p0?.let {
                                        // Example: fingers 200 px apart at begin and 260 px at end
                                        // give d = 60, so zoom turns on; 200 to 150 gives -50, so
                                        // it turns off; a change of 10 px or less does nothing.
                                        val d = p0.currentSpan - spanInitial
                                        // Landscape is treated as fullscreen here, and the UI
                                        // player size must also report fullscreen before zoom is
                                        // allowed.
                                        val isFullscreen = this@PlayerWrapperFrameLayout.orientation == Configuration.ORIENTATION_LANDSCAPE
                                        val isMultiCam = engine.isMulticam()
                                        val uiPlayerSize = engine.uiService?.playerSize?.isFullscreen == true
                                        val videoData360 = videoDataService.videoData?.is360 == true
                                        val visibility = this@PlayerWrapperFrameLayout.controlsLayer?.visibility
                                        val chaptersOnScreen = this@PlayerWrapperFrameLayout.chaptersOnScreen
                                        val tabletOverlayActive = uiService.tabletOverlayActive

                                        // Zoom is refused for multicam, a visible ad on top, 360
                                        // video, the tablet overlay and an open chapters panel.
                                        val canZoom = uiPlayerSize && isFullscreen && !isMultiCam && !isAdOnScreen && !videoData360 && !tabletOverlayActive && !chaptersOnScreen

                                        if (d > 10 && canZoom) {
                                            // The analytics event fires only on a real transition,
                                            // while active is set every time.
                                            if (engine.uiService?.zoomMode?.active == false) {
                                                engine.analyticService?.trackEnterZoomMode()
                                            }
                                            engine.uiService?.zoomMode?.active = true
                                        }
                                        if (d < -10 && canZoom) {
                                            if (engine.uiService?.zoomMode?.active == true) {
                                                engine.analyticService?.trackExitZoomMode()
                                            }
                                            engine.uiService?.zoomMode?.active = false
                                        }
                                    }
                                }
                            })

                            // Fling handling only; both branches return false except the two
                            // multistream moves, so most flings do not claim the event.
                            this.mDetector = GestureDetectorCompat(this.context, object : GestureDetectorListener() {
                                override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                                    // Any ad, open overlay, enhanced timeline details, open
                                    // chapters or visible recommendations blocks all fling
                                    // navigation.
                                    if (isAdOnScreen)
                                        return false

                                    if (uiService.enhancedTimelineDetailsVisibility)
                                        return false

                                    if (uiService.chaptersIsOpen)
                                        return false

                                    if (engine.daiService.adActive)
                                        return false

                                    if (engine.advService.isAdPhase)
                                        return false

                                    if (engine.recommendationService.visibility)
                                        return false

                                    // A fling is horizontal when its vertical speed is smaller
                                    // than its horizontal speed; horizontal flings only move the
                                    // multistream panel and never reach the timeline code.
                                    if (Math.abs(velocityY) < Math.abs(velocityX)) {
                                        if (isMultistreamEnabled()) {

                                            // Flings that start below the seek bars' top edge are
                                            // left alone so seeking by drag is not taken as a
                                            // panel swipe.
                                            if (e1.y > (controlsLayer?.seekBarsView?.y ?: 0f)) return false

                                            // Despite its name this is true when the fling starts
                                            // in the right half, e.g. x = 700 on a 1080 px wide
                                            // controls layer, since 700 >= 540.
                                            val leftToRight = e1.x >= (controlsLayer?.width ?: 0) / 2
                                            val videoData360 = videoDataService.videoData?.is360 == true
                                            val visibility = controlsLayer?.visibility == View.VISIBLE

                                            // Opening needs a leftward fling faster than the
                                            // threshold from the right half; on 360 video the
                                            // controls must also be visible, so plain panning of
                                            // the sphere does not open the panel. An open timeline
                                            // is closed first.
                                            if (velocityX < -FLING_VELOCITY_THRESHOLD &&
                                                    leftToRight && (!videoData360 || visibility)) {
                                                if (timelineOnScreen) timelineLayer?.listAnimateDown()
                                                multistreamLayer?.listAnimateLeft()
                                                return true
                                            }

                                            // Any rightward fling faster than the threshold closes
                                            // the panel, wherever it starts and even if it is
                                            // already closed.
                                            if (velocityX > FLING_VELOCITY_THRESHOLD) {
                                                multistreamLayer?.listAnimateRight()
                                                return true
                                            }
                                        }

                                        return false
                                    }

                                    // While the multistream panel is open, flings that start over
                                    // its wrapper are left to the panel.
                                    if (isMultistreamEnabled() && uiService.multistreamIsOpen) {
                                        if (e1.x >= (multistreamLayer?.multistreamWrapper?.x ?: 0f)) {
                                            return false
                                        }
                                    }

                                    // Every check below concerns the timeline, so vertical flings
                                    // stop here when it is disabled.
                                    if (!isTimelineEnabled()) return false

                                    // Flings that start over the X-ray web view, from its x
                                    // through its right edge, are left to that view.
                                    if (isXRayVisible &&
                                            e1.x <= xRayWebView!!.x + xRayWebView!!.width) {
                                        return false
                                    }

                                    val isVisible = timelineOnScreen
                                    if (is360 && !controlsClickable && !isVisible) {
                                        return false
                                    }

                                    // In the enhanced timeline mode flings never open or close the
                                    // timeline.
                                    if (settingsService.settingData?.behaviour?.timelineMode == TimelineMode.ENHANCED) {
                                        return false
                                    }

                                    // Upward fling faster than the threshold (negative y velocity)
                                    // opens a hidden timeline and closes the multistream panel
                                    // first, so the two never show together.
                                    if (!isVisible && velocityY < -FLING_VELOCITY_THRESHOLD && Math.abs(velocityX) < Math.abs(velocityY)) {
                                        if (multistreamOnScreen) {
                                            multistreamLayer?.listAnimateRight()
                                        }
                                        timelineLayer?.listAnimateUp()
                                    }

                                    // Downward fling faster than the threshold closes a visible
                                    // timeline.
                                    if (isVisible && velocityY > FLING_VELOCITY_THRESHOLD && Math.abs(velocityX) < Math.abs(velocityY)) {
                                        timelineLayer?.listAnimateDown()
                                    }
                                    // The fling result is not used to claim the event; it still
                                    // reaches the children through super.dispatchTouchEvent.
                                    return false
                                }
                            })

                            // After each video data change completes, multistream availability is
                            // re-evaluated for the new video.
                            videoDataService.videoDataChange.subscribeCompletion(this) {
                                this@PlayerWrapperFrameLayout.enableMultistream(isMultistreamEnabled())
                                // Stores the new 360 flag only when it differs from the cached
                                // value.
                                if (it.second.is360 == this@PlayerWrapperFrameLayout.is360) return@subscribeCompletion
                                this@PlayerWrapperFrameLayout.is360 = it.second.is360
                            }

                            // A request from the seek bars opens the timeline directly, without
                            // the enablement checks the fling path uses.
                            controlsLayer?.seekBarsView?.setOnTimelineRequestListener(object : SeekBarsView.OnTimelineRequestListener {
                                override fun onTimelineRequest() {
                                    timelineLayer?.listAnimateUp()
                                }
                            })

                            // Same for the multistream opener in the controls: it slides the panel
                            // in unconditionally.
                            controlsLayer?.onMultistreamRequestListener = object : ControlsView.OnMultistreamRequestListener {
                                override fun onMultistreamRequest() {
                                    multistreamLayer?.listAnimateLeft()
                                }
                            }

                            // Opening chapters logs the event, hides the controls and then shows
                            // the chapters panel.
                            controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(object : ChaptersOpenerView.OnChaptersRequestListener {
                                override fun onChaptersRequest() {
                                    analyticService?.trackChapterBrowserOpen()
                                    this@PlayerWrapperFrameLayout.controlsLayer?.hide()
                                    chaptersLayer?.showLayer()
                                }
                            })

                            // The flag is the visibility the timeline will have after its
                            // animation; only an opening timeline hides the controls, and only
                            // when no error pins them.
                            timelineLayer?.setOnAnimationStartedListener(object : TimelineConstraintLayout.OnAnimationStartedListener {
                                override fun onAnimationStarted(timelineFutureVisibility: Boolean) {
                                    if (timelineFutureVisibility && this@PlayerWrapperFrameLayout.canHideControls()) {
                                        controlsLayer?.hide()
                                    }
                                }
                            })

                            // Same rule for the multistream panel: opening it hides the controls
                            // unless an error is active.
                            multistreamLayer?.onAnimationStartedListener = object : ControlMultistreamView.OnAnimationStartedListener {
                                override fun onAnimationStarted(multistreamFutureVisibility: Boolean) {
                                    if (multistreamFutureVisibility && this@PlayerWrapperFrameLayout.canHideControls()) {
                                        controlsLayer?.hide()
                                    }
                                }
                            }

                            // Taps on the video show the controls unless enhanced timeline details
                            // are open; unlike the background click this skips canShowControls().
                            playerView?.onTapListener = {
                                if (!uiService.enhancedTimelineDetailsVisibility) {
                                    controlsLayer?.show()
                                }
                            }

                            backgroundLayer?.setOnClickListener {
                                if (canShowControls()) {
                                    controlsLayer?.show()
                                }
                            }

                            // Turning the tablet overlay on or off changes both enablement checks,
                            // so the whole layout is refreshed.
                            uiService.tabletOverlayActiveChange.subscribe(this) {
                                this@PlayerWrapperFrameLayout.update()
                            }

                            disposables += engine.activityService?.onOrientationChanged?.subscribe(this) {
                                this.update()
                                // Leaving landscape turns zoom mode off and closes the timeline,
                                // since neither is allowed outside landscape.
                                if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                    engine.uiService?.zoomMode?.active = false
                                    this.timelineLayer?.listAnimateDown()
                                }
                            }

                            // Each time the controls finish showing, the control bar open is
                            // logged. The contextual open is logged at once if X-ray is visible
                            // and the timeline is not; otherwise it waits for the overlay.
                            controlsLayer?.showControlsViewLoaded()?.subscribe(this) {
                                if (isXRayVisible && !timelineOnScreen) {
                                    analyticOverlayService?.trackContextualOpen()
                                } else {
                                    uiService.contextualOverlayVisibilityChange.subscribe(this) { visible ->
                                        if (visible) {
                                            // One-shot wait: the first visible change is checked,
                                            // then the subscription is removed so later overlay
                                            // changes are not counted as control bar opens.
                                            if (isXRayVisible && !timelineOnScreen) {
                                                analyticOverlayService?.trackContextualOpen()
                                            }
                                            uiService.contextualOverlayVisibilityChange.unsubscribe(this)
                                        }
                                    }
                                }
                                analyticService?.trackControlbarOpen()
                            }
                            // Closing mirrors opening: the contextual close is logged only when
                            // X-ray was showing without the timeline.
                            controlsLayer?.hideControlsViewLoaded()?.subscribe(this) {
                                if (isXRayVisible && !timelineOnScreen) {
                                    analyticOverlayService?.trackContextualClose()
                                }
                                analyticService?.trackControlbarClose()
                            }

                            // A wizard request closes settings, shows the controls and then opens
                            // the wizard view, which lives inside the controls.
                            uiService.shouldOpenWizardChange.subscribe(this) {
                                if (it) {
                                    uiService.settingsVisible = false
                                    controlsLayer?.show()
                                    controlsLayer?.wizardView?.show(true, false)
                                }
                            }

                            uiService.willPresentWizardEvent.subscribe(this) {
                                uiService.settingsVisible = false
                                controlsLayer?.show()
                            }

                            // After a modal closes, the controls return when casting is connected,
                            // a side panel is open or VR mode is on.
                            uiService.modalDismissEvent.subscribe(this) {
                                if (chromecastService?.connectionState == ChromecastConnectionState.connected || timelineOnScreen || multistreamOnScreen || uiService.vrMode) {
                                    controlsLayer?.show()
                                }
                            }

                            setupChaptersServiceListeners(divaEngine)

                            // Resume, configuration changes and the cast dialog all re-run
                            // update(); these subscriptions are added to disposables instead of
                            // being unsubscribed in dispose().
                            disposables += engine.activityService?.onResume?.subscribe(this) {
                                this.update()
                            }

                            disposables += engine.activityService?.onConfigurationChanged?.subscribe { _ ->
                                this.update()
                            }

                            disposables += engine.uiService?.chromecastDialogVisibleChange?.subscribe {
                                update()
                            }

                            // Disposing turns zoom off, so the activeChange handler below gets the
                            // chance to restore the window settings it saved.
                            disposables += object : Disposable {
                                override fun dispose() {
                                    engine.uiService?.zoomMode?.active = false
                                }
                            }

                            // Zoom mode draws under the display cutout and lets the window extend beyond the screen
                            disposables += uiService.zoomMode.activeChange.subscribe(this) { value ->
                                if (value) {
                                    // The display cutout mode exists only from API 28, so it is
                                    // saved and restored only there; the flags are handled on all
                                    // versions.
                                    if (Build.VERSION.SDK_INT >= 28)
                                        uiService.zoomMode.layoutCutoutMode = (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode

                                    // Saved before changing anything, so the off branch can put
                                    // back the original values.
                                    uiService.zoomMode.windowFlagsOld = (context as? Activity)?.window?.attributes?.flags

                                    if (Build.VERSION.SDK_INT >= 28)
                                        (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                                    (context as? Activity)?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                } else {
                                    if (Build.VERSION.SDK_INT >= 28)
                                        uiService.zoomMode.layoutCutoutMode?.let {
                                            (context as? Activity)?.window?.attributes?.layoutInDisplayCutoutMode = it
                                        }

                                    // Passing FLAG_LAYOUT_NO_LIMITS as the mask restores only that
                                    // bit from the saved flags and leaves all other window flags
                                    // as they are.
                                    uiService.zoomMode.windowFlagsOld?.let {
                                        (context as? Activity)?.window?.setFlags(it, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                                    }
                                }
                            }

                            findViewById<View>(R.id.vr_close_icon).let {
                                it.setOnClickListener {
                                    // Posting defers the back press until the current click has
                                    // finished being handled.
                                    Handler().post {
                                        engine.activityService?.onBackPressed?.invoke()
                                    }
                                }

                                // Clearing the click listener on dispose releases the lambda that
                                // holds the engine.
                                disposables += object : Disposable {
                                    override fun dispose() {
                                        it.setOnClickListener(null)
                                    }
                                }

                            }

                            // Applies the current VR state once, then again on every VR mode
                            // change.
                            setVRLayout(uiService.vrMode)
                            disposables += uiService.vrModeChanged.subscribe {
                                setVRLayout(uiService.vrMode)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupChaptersServiceListeners(divaEngine: DivaEngine) {
        // A null chapter is ignored; with no media player service the chapter is neither tracked
        // nor played.
        this.uiService?.onChapterSelectedChange?.subscribe(this) { chapter ->
            chapter ?: return@subscribe

            this.mediaPlayerService?.let { mediaPlayerService ->

                analyticService?.trackChapterSelected(chapter)
                // Playback is paused around the jump and resumed after it, so a live chapter goes
                // to the live edge and any other chapter seeks to its start time code.
                mediaPlayerService.pause()

                if (chapter.isLive) {
                    mediaPlayerService.goToLive()
                } else {
                    mediaPlayerService.seekToDate(chapter.timeCodeIn, 0)
                }

                mediaPlayerService.play()
            }
        }
    }

    fun enableTimelineFromSettings(enabled: Boolean) {
        // The decision comes from isTimelineEnabled(), which folds the push setting in with
        // orientation, player size, tablet overlay and TV checks.
        enableTimeline(isTimelineEnabled())
    }

    private fun enableTimeline(enabled: Boolean) {
        // A disabled timeline that is still showing is closed with animation; the wizard always
        // gets the new state.
        if (!enabled && timelineOnScreen) {
            timelineLayer?.listAnimateDown()
        }

        controlsLayer?.wizardView?.setTimelineEnabled(enabled)
    }

    private fun enableMultistream(enabled: Boolean) {
        // Same pattern for multistream: close an open panel when disabled and set the opener in
        // the controls.
        if (!enabled && multistreamOnScreen) {
            multistreamLayer?.listAnimateRight()
        }
        controlsLayer?.setMultistreamOpenerEnable(enabled)
    }

    fun setVRLayout(vrEnabled: Boolean) {
        // Nothing changes before the player view has been inflated.
        playerView ?: return

        if (vrEnabled) {
            vrLayer?.visibility = View.VISIBLE
            // Entering VR hides the controls at once with no animation; leaving VR only hides the
            // VR layer and leaves the controls alone.
            controlsLayer?.hideWithoutAnimation()
        } else {
            vrLayer?.visibility = View.GONE
        }
    }

    /**
     * Refreshes everything that depends on orientation, size and overlays; called from the
     * orientation, resume, configuration, tablet overlay and cast dialog events.
     */
    fun update() {
        enableTimeline(isTimelineEnabled())
        enableMultistream(isMultistreamEnabled())

        val isFullscreen = this.engine?.uiService?.playerSize?.isFullscreen == true

        // Immersive sticky mode hides the navigation bar only for fullscreen in landscape.
        if (isFullscreen && this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            systemUiVisibility = (systemUiVisibility
                    or SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        } else {
            // Zero clears every system UI flag, not just the three set above.
            systemUiVisibility = 0
        }

        // Closing without animation makes sure a disabled panel is gone at once after a layout
        // change, not just animating down.
        if (!isTimelineEnabled()) {
            timelineLayer?.closeWithOutAnimation()
        }
        if (!isMultistreamEnabled()) {
            multistreamLayer?.closeWithOutAnimation()
        }
    }

    /**
     * Never intercepting lets the children keep getting every event; the gestures are read
     * earlier, in dispatchTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    /**
     * Claiming every event that reaches this view keeps the rest of the gesture flowing here, so
     * the detectors see the full stream.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    /**
     * The detectors are fed before normal dispatch, so they see events even when a child handles
     * them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            scaleDetector?.onTouchEvent(ev)
            touchInhibition = false
            // Each multi-finger event restarts the 500 ms block, so a single finger left after a
            // pinch is not read as a fling.
            touchInhibition = true
        } else {
            // While inhibited, single-finger events skip the fling detector but still reach the
            // children.
            if (!touchInhibition) {
                mDetector?.onTouchEvent(ev)
            }
        }

        // The return value comes only from normal dispatch, never from the detectors.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Unsubscribes this view from every event it joined by key, clears listeners set on its child
     * layers and nulls the references; the base class dispose runs last.
     */
    override fun dispose() {
        xRayWebView = null
        recommendationLayer = null

        settingsService = null
        // These removals must run before the service fields are nulled below, or the null-safe
        // calls would be skipped and the subscriptions would stay.
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.timelineEnabledChanged?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        uiService?.shouldOpenWizardChange?.unsubscribe(this)
        uiService?.willPresentWizardEvent?.unsubscribe(this)
        uiService?.onChapterSelectedChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.modalDismissEvent?.unsubscribe(this)
        uiService?.contextualOverlayVisibilityChange?.unsubscribe(this)
        uiService = null
        analyticOverlayService = null
        multistreamService = null
        multicamService = null
        chaptersService = null
        chromecastService = null
        pushService = null
        menuService = null
        mDetector = null
        scaleDetector = null
        backgroundLayer?.setOnClickListener(null)
        timelineLayer?.setOnTimelineOnScreen(null)
        timelineLayer?.setOnAnimationStartedListener(null)
        timelineLayer = null
        multistreamLayer?.onMultistreamOnScreen = null
        multistreamLayer?.onAnimationStartedListener = null
        multistreamLayer = null
        controlsLayer?.seekBarsView?.setOnTimelineRequestListener(null)
        controlsLayer?.onMultistreamRequestListener = null
        controlsLayer?.chaptersOpenerView?.setOnChaptersRequestListener(null)
        controlsLayer?.showControlsViewLoaded()?.unsubscribe(this)
        controlsLayer?.hideControlsViewLoaded()?.unsubscribe(this)
        controlsLayer = null
        warningView = null
        playerView?.onTapListener = null
        playerView = null
        mediaPlayerService = null
        errorService = null
        analyticService = null

        super.dispose()
    }

    companion object {
        /**
         * Flings must beat this speed in pixels per second, as GestureDetector reports it, in the
         * direction checked; it is a mutable var, so changing it affects every instance.
         */
        internal var FLING_VELOCITY_THRESHOLD = 600
    }
}
