/*
 * Shows a pitch overlay made of a background image scaled to fit this view, with one CameraView
 * child per camera model laid over it. initialize wires the close button and subscribes to the
 * pitch service's visibility and current-camera streams. When visibility becomes true, the panel
 * is shown and refreshUI rebuilds it: it disposes and removes the old camera views, downloads the
 * background, scales it, then draws the cameras using the size and growth factor from that
 * scaling. While the panel is visible, a camera id change refreshes only the previous and new
 * camera views. dispose releases the camera views and drops the service references.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.utils.Misc

class PitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    enum class PositionFrom{
        TOP,
        RIGHT,
        BOTTOM,
        LEFT
    }

    /**
     * Last camera id from camIdCurrentChange. It is kept even while hidden, so the next visible
     * change knows which view to refresh as the old one.
     */
    var selectedCameraId: String? = null

    private var pitchViewContainer: ConstraintLayout? = null

    private var closebutton: View? = null

    private var background: ImageView? = null

    private var stringResolverService: StringResolverService? = null
    private var pitchService: PitchService? = null
    private var uiService: UIService? = null
    private var settingsService: SettingsService? = null
    /**
     * Whether the next hide animates. It starts true, the close button sets it back to true, and
     * each hide clears it.
     */
    private var animate = true

    private var camerasContainer: ConstraintLayout? = null

    /**
     * Scale from background bitmap pixels to on-screen pixels, set by scalePitchImage and passed
     * to every CameraView. It is 0 until the first scaling.
     */
    private var growthFactor = 0f

    private var campettoWidth = 0

    private var campettoHeight = 0

    private fun cleanAllCameras(){
        // A null container counts as zero children, so nothing is removed.
        if (camerasContainer?.childCount?:0 > 0 ) {
            camerasContainer?.removeAllViews()
        }
    }

    private fun disposeCameras() {
        camerasContainer?.let {
            // The range runs up to childCount inclusive. The first null from getChildAt leaves the
            // whole let block.
            for (i in 0..it.childCount) {
                val view = it.getChildAt(i) ?: return@let
                (view as? CameraView)?.dispose()
            }
        }
    }

    private fun drawCameras(cameras: List<PitchViewCameraModel>?){
        // Nothing is drawn without service data or a camera list. An empty list also returns
        // early.
        if (pitchService == null || pitchService?.data == null || cameras == null) {
            return
        }
        if (cameras.size <= 0){
            return
        }
        for (item in cameras) {
            drawImage(item)
        }

    }

    private fun drawImage(camera: PitchViewCameraModel) {
        val engine = engine ?: return
        val camerasContainer = camerasContainer ?: return
        val pitchService = engine.pitchService
        val stringResolverService = engine.stringResolverService
        val multicamService = engine.multicamService
        // Services come from the engine, not from the fields cleared in dispose. initializeUI
        // receives the sizes and growthFactor from the last scalePitchImage, so scaling must run
        // before any camera is drawn.
        val view = CameraView(pitchService, stringResolverService, multicamService, context)
        camerasContainer.addView(view)
        view.initializeUI(camerasContainer, camera, growthFactor, campettoWidth, campettoHeight)
        view.prepare()
    }

    private fun hidePanel(withAnimation: Boolean) {
        updateVisibility(false, withAnimation)
    }

    /**
     * Fits the bitmap inside this view minus padding, first by height, then by width if too wide.
     * Example: a 1000x600 view, 40px padding and an 800x400 bitmap give dstHeight 560 and width
     * 1120 > 1000. So dstWidth is 960, height is 0.5*960 = 480 and growthFactor is 960/800 = 1.2.
     */
    private fun scalePitchImage(background: ImageView?, bitmap: Bitmap) {
            val paddingDp: Int
            paddingDp = if (Misc.deviceType(this.context) == "Tablet") {
                40
            } else {
                20
            }
            val paddingPixel = Commons.Math.dpToPx(this.context, paddingDp)
            // Uses this view's current measured size, so the result depends on layout having
            // happened.
            val parentHeight = this.height
            val parentWidth = this.width

            val bitmapRatio = bitmap.width.toFloat() / bitmap.height.toFloat()

            val dstHeight = parentHeight - paddingPixel
            this.campettoWidth = (bitmapRatio * dstHeight.toFloat()).toInt()
            this.campettoHeight = dstHeight

            this.growthFactor = this.campettoHeight.toFloat()/bitmap.height.toFloat()

            if (this.campettoWidth > parentWidth) {

                val invBitmapRatio = bitmap.height.toFloat() / bitmap.width.toFloat()
                val dstWidth = parentWidth - paddingPixel
                this.campettoHeight = (invBitmapRatio * dstWidth.toFloat()).toInt()
                this.campettoWidth = dstWidth

                this.growthFactor = this.campettoWidth.toFloat()/bitmap.width.toFloat()
            }

            // Only the layout params are changed. The caller sets the bitmap afterwards.
            background?.layoutParams?.width = this.campettoWidth
            background?.layoutParams?.height = this.campettoHeight
    }

    /**
     * Both the previous and the new camera views are refreshed. Either may be null and is then
     * skipped.
     */
    private fun updateCameras(oldCameraId: String?, newCameraId: String?) {
        updateImage(oldCameraId)
        updateImage(newCameraId)
    }

    private fun updateCamerasVisibility(visible: Boolean) {
        camerasContainer?.let {
            for (i in 0..it.childCount) {
                val view = it.getChildAt(i) ?: return@let
                if(visible) {
                    view.visibility = View.VISIBLE
                }else {
                    view.visibility = View.GONE
                }

            }
        }
    }

    /**
     * The CameraView is looked up by a tag equal to the camera id. If no view has that tag,
     * nothing happens.
     */
    private fun updateImage(cameraId: String?) {
        if (cameraId == null || camerasContainer == null) {
            return
        }
        val cameraview = findViewWithTag<View>(cameraId) as CameraView? ?: return
        cameraview.update(cameraId)
    }

    /**
     * Camera children are toggled first, whichever branch runs. 0.88 is the resting alpha of the
     * panel.
     */
    private fun updateVisibility(visible: Boolean, withAnimation: Boolean) {

        // cameras
        updateCamerasVisibility(visible)

        if (withAnimation) {
            this.alpha = if (visible) 0f else 0.88f
            if (visible) {
                this.visibility = View.VISIBLE
            }
            // Slide distance is a third of the screen height, or 200 px when display metrics are
            // unavailable.
            val container = this.context?.resources?.displayMetrics?.heightPixels?.div(3) ?: 200
            if (visible){
                // When showing, the view starts shifted down and transparent, then slides up to 0
                // and fades to 0.88.
                translationY = container.toFloat()
            }
            animate().translationY( if (visible) 0f else container.toFloat())
                    .alpha( if (visible) 0.88f else 0f)
                    .setDuration(200)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            if (!visible) {
                                // After a hide, the view is set to GONE and alpha is reset to
                                // 0.88, so a later non-animated show is not left transparent.
                                this@PitchView.visibility = View.GONE
                                this@PitchView.alpha = 0.88f
                            }
                        }
                    })
        } else {
            this.alpha = 0.88f
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    override fun dispose() {
        super.dispose()

        // Camera views are disposed while still in the container, since disposeCameras walks its
        // children before cleanAllCameras removes them.
        disposeCameras()
        cleanAllCameras()

        this.pitchService = null
        this.stringResolverService = null
        this.uiService = null
        this.settingsService = null
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_pitch_view, this)

        pitchViewContainer = findViewById(R.id.pitch_view_container)
        closebutton = findViewById(R.id.pitch_close_button)
        background = findViewById(R.id.pitch_view_background)
        camerasContainer = findViewById(R.id.pitchview_cameras_container)

    }

    override fun initialize(divaEngine: DivaEngine) {
        pitchService = divaEngine.pitchService
        stringResolverService = divaEngine.stringResolverService
        uiService = divaEngine.uiService
        settingsService = divaEngine.settingsService

        // Setting animate before visible=false makes the hide triggered by this click animate.
        closebutton?.setOnClickListener {
            animate = true
            pitchService?.visible = false
            pitchService?.close = true
        }

        //manage Visible Change
        disposables += divaEngine.pitchService.visibleChange
                .subscribe(this) {

                    it?.let {
                        if (it) {
                            showPanel()
                            refreshUI()
                        } else {
                            // Hides after this one are instant until the close button is pressed
                            // again.
                            hidePanel(animate)
                            animate = false

                        }
                    }
                }

        disposables += divaEngine.pitchService
                .camIdCurrentChange
                .subscribe { cameraId ->
                    if (visibility == View.VISIBLE) {
                        updateCameras(selectedCameraId, cameraId)
                        selectedCameraId = cameraId
                    } else {
                        selectedCameraId = cameraId
                    }
                }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Consumes all touches while the service reports visible, so taps do not reach views
        // underneath. Otherwise it returns false.
        return pitchService?.visible
                ?: false
    }

    fun refreshUI() {
        val engine = engine ?: return

        // Old camera views are disposed and cleared first, so repeated shows do not stack duplicates.
        disposeCameras()
        cleanAllCameras()

        // A missing background sets visible false, which through the visibleChange subscription
        // hides the panel again.
        if (pitchService == null || pitchService?.data == null || pitchService?.data?.getBackgroundImage().isNullOrEmpty()){
            pitchService?.visible = false
            return

        }
        engine.pitchService.downloader.getImage(engine.stringResolverService.resolve(pitchService?.data?.getBackgroundImage())
        ) {bitmap ->
            when {
                // A failed download hides the panel the same way.
                bitmap == null -> pitchService?.visible = false
                else -> {scalePitchImage(background, bitmap)
                        background?.setImageBitmap(bitmap)
                        val cameras = pitchService?.data?.cameras
                        // Cameras are drawn only after scalePitchImage has set the sizes and
                        // growthFactor they use.
                        drawCameras(cameras)
                    }
                }
            }
        }

    fun showPanel() {
        updateVisibility(true, true)
        // Dims the container behind the pitch to 80% black on each show.
        pitchViewContainer?.setBackgroundColor(Misc.getColorWithAlpha(Color.BLACK, 0.80f))
    }

}
