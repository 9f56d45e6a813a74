/*
 * Hosts the player's video output and switches it between a plain SurfaceView for flat video and a
 * GLSurfaceView for 360 video, which the VR library renders. inflateLayout builds the aspect-ratio
 * frame and a 1x1 fallback view. initialize then builds the VR library, adds both surfaces to the
 * frame and subscribes to engine events, most of which call update(). update sets visibility,
 * display mode, resize mode and interaction mode, and updateVideoOutput binds the player to
 * whichever view is current. SurfaceReadyCallback hands the GL surface back and forces a rebind on
 * the main handler, and dispose detaches the player and unsubscribes.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLSurfaceView
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.view.GestureDetectorCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.asha.vrlib.Director
import com.asha.vrlib.DirectorFactory
import com.asha.vrlib.VrLibrary
import com.asha.vrlib.b.PinchConfig
import com.asha.vrlib.b.PlaneParams
import com.asha.vrlib.b.TouchConfig
import com.asha.vrlib.b.Translation
import com.asha.vrlib.d.a.ViewPlugin
import com.renrovo.android.exoplayer2.ui.AspectRatioFrameLayout
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.State
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.GestureDetectorListener

class CustomExoplayerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {


    var onTapListener: (() -> Unit)? = null
    private lateinit var contentFrame: AspectRatioFrameLayout
    /**
     * Surface reported by the VR library through SurfaceReadyCallback; it stays null until that
     * report and is bound to the player only for 360 video.
     */
    private var surface: Surface? = null
    /**
     * A 1x1 view the player is pointed at whenever neither real view should receive frames, and
     * also while the 360 surface is bound.
     */
    private lateinit var surfaceViewNull: SurfaceView
    private var vrLoadingLabel: String? = null
    private val surfaceView = SurfaceView(context)
    private val glSurfaceView = GLSurfaceView(context)
    /**
     * The view most recently bound to the player, so updateVideoOutput rebinds only on a change;
     * setting it to null makes the next call rebind.
     */
    private var currentView: SurfaceView? = null
    /**
     * Fed from dispatchTouchEvent, whose result ignores this detector's return value, so a tap
     * never stops the event from reaching children.
     */
    private var gestureDetectorCompat: GestureDetectorCompat? = GestureDetectorCompat(context, object: GestureDetectorListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTapListener?.invoke()
            return false
        }
    })

    companion object {
        // Missing video data or settings count as false; for example, null videoData with
        // androidForceSurfaceView true still returns true.
        fun useSurfaceView(videoDataService: VideoDataService, settingsService: SettingsService): Boolean {
            val isMode360 = videoDataService.videoData?.is360 ?: false
            val forceSurfaceView = settingsService.settingData?.video?.androidForceSurfaceView ?: false
            return isMode360 || forceSurfaceView
        }
    }

    var surfaceReadyCallback: SurfaceReadyCallback? = null
    lateinit var mVRLibrary: com.asha.vrlib.VrLibrary

    internal lateinit var directoryFactory: DirectorFactory

    init{
        // Every director the library asks for, whatever its index, starts with a pitch of 90.
        directoryFactory = object : DirectorFactory(){
            override fun createDirector(index: Int): Director {
                val director = Director.builder()
                            .setPitch(90f)
                            .build()
              return director
            }
        }
    }

    /**
     * The detector sees each event before normal dispatch, so taps are noticed even when a child
     * view consumes them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetectorCompat?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Nothing but currentView is cleared when engine is null. Otherwise the loading plugin is
     * removed while the VR library is still alive, the player is detached from both surface kinds,
     * and the library's destroy is put off until the activity's onDestroy, whose handler
     * unsubscribes itself.
     */
    override fun dispose() {
        currentView = null
        engine?.let {
            loadingHide()
            // Clearing the callback's back-reference makes a surface report that arrives late do
            // nothing.
            surfaceReadyCallback?.view = null
            surfaceReadyCallback = null
            removeView(contentFrame)
            removeAllViews()
            contentFrame.removeAllViews()
            surface = null
            onTapListener = null
            gestureDetectorCompat = null
            it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
            it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(null)
            it.mediaPlayerService.safeToDraw().unsubscribe(this)
            it.mediaPlayerService.stateChanged.unsubscribe(this)
            it.vocabularyService.dataLoaded().unsubscribe(this)
            it.uiService.playerSizeChange.unsubscribe(this)
            it.uiService.vrModeChanged.unsubscribe(this)
            it.activityService.onDestroy.subscribe(this){ _ ->
                mVRLibrary.destroy()
                it.activityService.onDestroy.unsubscribe(this)
            }
            it.videoDataService.videoDataChange.unsubscribe(this)
            super.dispose()
        }
    }

    fun getCurrentFrameScreen(): Bitmap? {
        engine?.let {
            if(CustomExoplayerView.useSurfaceView(it.videoDataService, it.settingsService)){
                return null
            }
        }
        return null
    }

    /**
     * surfaceViewNull is also inserted at index 0, so it ends up drawn beneath contentFrame. The
     * ConstraintSet clones the current children, so it must run after both addView calls; the 1x1
     * view is pinned to the top-right corner.
     */
    override fun inflateLayout(context: Context) {
        val contentFrameId = generateViewId()
        contentFrame = AspectRatioFrameLayout(context)
        contentFrame.id = contentFrameId
        contentFrame.setAspectRatio(16f / 9f)
        contentFrame.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        addView(contentFrame, 0)

        val videoViewId = generateViewId()
        surfaceViewNull = SurfaceView(context)
        surfaceViewNull.id = videoViewId
        surfaceViewNull.layoutParams = ConstraintLayout.LayoutParams(1, 1)
        addView(surfaceViewNull, 0)

        val con = ConstraintSet()
        con.clone(this)
        con.connect(contentFrameId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        con.connect(contentFrameId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        con.connect(contentFrameId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        con.connect(contentFrameId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        con.centerHorizontally(contentFrameId,ConstraintSet.PARENT_ID)
        con.centerVertically(contentFrameId,ConstraintSet.PARENT_ID)

        con.connect(videoViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        con.connect(videoViewId, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        con.applyTo(this)

    }

    /**
     * Needs inflateLayout to have run, because contentFrame is used here. Touch zoom starts at 1
     * and stays between 0.1 and 8, while gyro and pinch are turned off. surfaceView is added
     * before glSurfaceView, so the GL view sits above it. update() runs before the subscriptions,
     * so the current state is applied at once.
     */
    override fun initialize(divaEngine: DivaEngine) {

        surfaceView.isDrawingCacheEnabled = true
        glSurfaceView.setZOrderMediaOverlay(true)
        surfaceView.setZOrderMediaOverlay(true)
        surfaceReadyCallback = SurfaceReadyCallback()
        surfaceReadyCallback?.view = this

        val builder: VrLibrary.Builder = VrLibrary.with(context.applicationContext)
        builder.setInteractiveMode(101)
        builder.setProjectionMode(3)
        builder.setSurfaceCallback(surfaceReadyCallback)
        builder.setTouchConfig(TouchConfig()
                .setDefaultValue(1f)
                .setMaxValue(8f)
                .setMinValue(0.1f))
        builder.setGyroEnabled(false)
        builder.setDirectorFactory(directoryFactory)
        builder.setPinchConfig(PinchConfig()
                .setEnabled(false)
                .setScale(0.95f));

        mVRLibrary = builder.build(glSurfaceView);

        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
        contentFrame.addView(surfaceView, lp)
        contentFrame.addView(glSurfaceView, lp)

        update()

        // Each change carries a pair, and the view is refreshed only when the new value's
        // needToUpdate360 against the old one says so.
        divaEngine.videoDataService.videoDataChange.subscribe(this) { x ->
            if (x.second.needToUpdate360(x.first)) {
                update()
            }
        }
        divaEngine.uiService.vrModeChanged.subscribe(this){ update() }
        disposables += divaEngine.advService.isAdPhaseChange.subscribe { update() }
        disposables += divaEngine.uiService.zoomMode.activeChange.subscribe { update() }

        // Pause and resume are forwarded to the VR library so its rendering follows the activity
        // lifecycle.
        disposables += divaEngine.activityService.onPause.subscribe(this) {
            mVRLibrary.onPause(divaEngine.activityService.applicationContext);
        }

        disposables += divaEngine.activityService.onResume.subscribe(this) {
            // Resume is skipped entirely when no application context is available.
            if (divaEngine.activityService.applicationContext == null) return@subscribe
            // A touch delta saved on the last player size change is applied once and then cleared,
            // so it is never applied twice.
            divaEngine.uiService.touchDelta?.let {
                mVRLibrary.applyTouchDelta(it)
                divaEngine.uiService.touchDelta=null
            }
            mVRLibrary.onResume(divaEngine.activityService.applicationContext)
        }

        disposables += divaEngine.activityService.onConfigurationChanged.subscribe(this) {
            mVRLibrary.onConfigurationChanged(divaEngine.activityService.applicationContext)
        }

        // Stores the library's current touch delta so the next resume can apply it again.
        divaEngine.uiService.playerSizeChange.subscribe(this){
            divaEngine.uiService.touchDelta = mVRLibrary.touchDelta
        }

        disposables += divaEngine.multicamService.multicamModeChanged.subscribe(this){ update() }
        // The refresh after a modal-mode change is delayed by 10 ms instead of running inside the
        // event.
        disposables += divaEngine.modalVideoService.modalVideoModeChange.subscribe { postDelayed({update()}, 10)}
        // A player state change refreshes modes and the loading indicator without rebinding the
        // video output.
        divaEngine.mediaPlayerService.stateChanged.subscribe(this) { update(true) }
        divaEngine.mediaPlayerService.safeToDraw().subscribe(this) { update() }

        // The label is read now and re-read when vocabulary loads, but an indicator already on
        // screen keeps the text it was built with.
        vrLoadingLabel = divaEngine.vocabularyService.vocabularyData?.getTranslation("diva_vr_start_video_loading")
        divaEngine.vocabularyService.dataLoaded().subscribe(this){
            vrLoadingLabel = divaEngine.vocabularyService.vocabularyData?.getTranslation("diva_vr_start_video_loading")
        }
    }

    /**
     * Looks the plugin up by its tag and does nothing when none is present.
     */
    fun loadingHide()
    {
        val plugin = mVRLibrary.findPlugin("tag-md-text-view")
        if (plugin != null)  {
            mVRLibrary.removePlugin(plugin)
        }
    }

    /**
     * The loading indicator appears only in VR mode while the player is buffering. In every other
     * state it is removed, and with no engine nothing happens.
     */
    fun loadingRefresh() {
        engine?.let {
            if (!it.uiService.vrMode) {
                loadingHide()
            } else {
                if (it.mediaPlayerService.state == State.BUFFERING) {
                    loadingShow()
                } else {
                    loadingHide()
                }
            }
        }
    }

    /**
     * Returns early when a plugin with the tag already exists, so at most one indicator is shown.
     * The context must be an Activity.
     */
    fun loadingShow()
    {
        if (mVRLibrary.findPlugin("tag-md-text-view") != null) return

        val activity = context as Activity
        val textView = TextView(activity)
        textView.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        textView.setTextColor(android.graphics.Color.WHITE)
        textView.text = vrLoadingLabel
        // UNSPECIFIED specs let the text take its natural size, which then sets the plane's pixel
        // dimensions.
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        val plane = PlaneParams.create()
                .setView(textView, textView.measuredWidth, textView.measuredHeight)
                .setScale(2.0f, 0.5f)
                .setTranslation(Translation.create().setZ(-8.0f))
                .setTitle("Loading")
                .setTag("tag-md-text-view")

        val plugin = ViewPlugin(plane)
        plugin.create()
        mVRLibrary.addPlugin(plugin)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {

        super.onLayout(changed, left, top, right, bottom)
        engine?.let {
            val trackSelector = it.mediaPlayerService.basicPlayer.trackSelector
            // A view with zero width or height stops here.
            if (listOf(width, height).contains(0)) return
            // The track selector's video size limits are only compared, not changed
            if (trackSelector.parameters.maxVideoHeight != height && trackSelector.parameters.maxVideoWidth != width) {
            }

        }
    }

    fun setResizeMode(aspectRatioFrame: Int) {
        contentFrame.resizeMode = aspectRatioFrame
    }

    /**
     * During an ad phase both views are hidden and the method returns, so output binding and mode
     * changes are skipped. For flat video, zoom is used only on a smartphone with zoom active and
     * no multi-video; the same case on a non-smartphone gets fit. For 360 video, only multi-video
     * gets fit.
     */
    fun update(skipVideoOutputUpdate: Boolean = false) {
        engine?.let {
            if (it.advService.isAdPhase) {
                surfaceView.visibility = View.GONE
                glSurfaceView.visibility = View.GONE
                return
            }
            else {
                if (!skipVideoOutputUpdate) {
                    updateVideoOutput()
                }
                loadingRefresh()
                val is360 = it.videoDataService.videoData?.is360 ?: false
                val mode360 = it.videoDataService.videoData?.mode360 ?: VideoDataModel.Mode360.MONOSCOPIC
                val isMultiVideo = it.uiService.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO

                if (!is360) {
                    mVRLibrary.setDisplayMode(it.activityService.applicationContext, 209)
                    val isVertical = Commons.Android.isSmartPhone(context as Activity)
                    if(isMultiVideo || !it.uiService.zoomMode.active || !isVertical)
                        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                    else
                        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
                } else {
                    // Only UP_DOWN selects the other display mode; monoscopic and every other
                    // value share one mode.
                    val mode = when (mode360) {
                        VideoDataModel.Mode360.UP_DOWN ->  213
                        else -> 201
                    }
                    mVRLibrary.setDisplayMode(it.activityService.applicationContext, mode)
                    if(isMultiVideo)
                        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT)
                    else
                        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

                    // In VR mode, touch is turned on before the interactive mode switches, and
                    // when leaving VR mode it is turned off after.
                    if(it.uiService.vrMode)
                    {
                        mVRLibrary.touchEnabled = true
                        mVRLibrary.setInteractiveMode(context, 102)
                    } else {
                        mVRLibrary.setInteractiveMode(context, 101)
                        mVRLibrary.touchEnabled = false
                    }
                }
            }
        }
    }

    /**
     * When drawing is not safe, the player is parked on the 1x1 view, both views are hidden and
     * currentView is cleared, so the next safe call rebinds. forceSurfaceUpdate rebinds even when
     * the target view is unchanged.
     */
    fun updateVideoOutput(forceSurfaceUpdate: Boolean = false) {
        engine?.let {
            if (!it.mediaPlayerService.safeToDraw) {
                it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                currentView = null
                glSurfaceView.visibility = View.GONE
                surfaceView.visibility = View.GONE
                return
            }
            val is360 = it.videoDataService.videoData?.is360 ?: false
            val view: SurfaceView = if (is360) glSurfaceView as SurfaceView else surfaceView
            if (currentView != view || forceSurfaceUpdate) {
                // When the GL surface has not arrived, currentView is still set to the GL view.
                // The binding then waits for onSurfaceReady, which passes forceSurfaceUpdate to
                // get past the unchanged-view check.
                if (is360) {
                    surfaceView.visibility = View.GONE
                    if (surface != null) {
                        it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceViewNull)
                        it.mediaPlayerService.basicPlayer.player.setVideoSurface(surface)
                    }
                } else {
                    glSurfaceView.visibility = View.GONE
                    it.mediaPlayerService.basicPlayer.player.setVideoSurface(null)
                    it.mediaPlayerService.basicPlayer.player.setVideoSurfaceView(surfaceView)
                }
                currentView = view
            }

            // The chosen view is shown only when no ad, multicam or modal mode is active.
            if (!it.advService.isAdPhase && !it.multicamService.multicamMode && !it.modalVideoService.modalVideoMode) {
                view.visibility = View.VISIBLE
            } else {
                if (it.advService.isAdPhase) {
                    view.visibility = View.GONE
                }
                if (it.multicamService.multicamMode || it.modalVideoService.modalVideoMode) {
                    // The view is hidden 500 ms later and only if multicam or modal mode is still
                    // active then, so a mode that ends within that time leaves the view visible.
                    postDelayed({
                        if (it.multicamService.multicamMode || it.modalVideoService.modalVideoMode) {
                            view.visibility = View.GONE
                        }
                    }, 500)
                }
            }
        }
    }

    /**
     * Stores the surface on the owning view, then forces updateVideoOutput through the main
     * handler, so the player binding is changed from that handler's thread.
     */
    class SurfaceReadyCallback(): VrLibrary.OnSurfaceReadyListener {
            var view: CustomExoplayerView? = null

            override fun onSurfaceReady(surface: Surface?) {
                view?.surface = surface
                DivaHandlers.main.post {
                    view?.updateVideoOutput(true)
                }
            }
    }
}
