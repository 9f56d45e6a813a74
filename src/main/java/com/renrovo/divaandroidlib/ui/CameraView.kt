/*
 * Draws one camera marker on a pitch inside a ConstraintLayout, plus a light-beam image that
 * appears when that camera is selected. initializeUI must run before prepare, because it stores
 * the container, the pitch size, the growth factor and the camera model that the download and
 * layout steps read. prepare resolves an image URL, downloads the bitmap, scales the view by
 * growthFactor, pins it with ConstraintSet margins taken from the camera's normalized position,
 * and fades it in. Selection state is asked of pitchService on each getState call. dispose drops
 * the service references, after which the service-backed steps do nothing.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.models.PitchViewCameraModel
import com.renrovo.divaandroidlib.models.PitchViewState
import com.renrovo.divaandroidlib.services.MulticamService
import com.renrovo.divaandroidlib.services.PitchService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.Views

import kotlin.properties.Delegates

internal class CameraView @JvmOverloads constructor(
        pitchServ: PitchService,
        stringResolverServ: StringResolverService,
        multicamServ: MulticamService,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {
    /**
     * The services are nullable so dispose can release them; each use goes through a safe call, so
     * later calls become no-ops.
     */
    private var pitchService: PitchService? = pitchServ
    private var stringResolverService: StringResolverService? = stringResolverServ
    private var multicamService: MulticamService? = multicamServ
    private var state: PitchViewState
    private var pitchHeight: Int = 0
    private var pitchWidth: Int = 0
    /**
     * Turns bitmap pixel sizes into on-screen sizes, both for the layout params and for the margin
     * math.
     */
    private var growthFactor: Float = 0f
    private var container: ConstraintLayout? = null

    /**
     * The beam is added to the container as a sibling, so hiding or removing this view does not
     * affect it.
     */
    private var lightBeamView: ImageView? = null

    // Applies the rotation and the id tag of a newly assigned camera
    private var cameraModel: PitchViewCameraModel? by Delegates.observable<PitchViewCameraModel?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue && newValue != null) {
            rotation = newValue.rotationDeg
            tag = newValue.id
        }
    }

    init {
        this.state = PitchViewState.inactive
        // define gives this view a generated id, which ConstraintSet.connect needs, and starts it
        // at alpha 0 so Views.Animation.show can fade it in.
        define(this)
    }

    fun dispose() {
        this.stringResolverService = null
        this.pitchService = null
        this.multicamService = null
    }

    private fun cameraSelection(camId: String) {
        // indexOfFirst gives -1 when no video data matches; that case returns before the pitch is
        // hidden.
        multicamService?.videoDatas?.indexOfFirst { it.camId == camId }?.let {
            if (it < 0) {
                return
            }
            pitchService?.visible = false
            // An already selected camera only hides the pitch and requests no new index.
            if (this.getState() != PitchViewState.selected) {
                pitchService?.requestCamIndex = it
            }
        }
    }

    private fun createLightBeam() {
        // Removing the previous beam first keeps at most one beam per camera view when prepare
        // runs again.
        lightBeamView?.let { container?.removeView(it) }
        lightBeamView = ImageView(context)
        container?.addView(lightBeamView)
        define(lightBeamView!!)
        // Z of 0.9 overrides the 1 set by define, so the beam is drawn under the camera marker.
        ViewCompat.setTranslationZ(lightBeamView!!, 0.9f)
        lightBeamView?.rotation = cameraModel?.rotationDeg ?: 0f
        lightBeamView?.tag = "lightbeam"

        getLightbeamImageUrl()?.let {
            downloadImage(it, this.lightBeamView!!)
        }
    }

    private fun define(imageView: ImageView) {
        imageView.id = View.generateViewId()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.isClickable = false
        imageView.background = ColorDrawable(Color.TRANSPARENT)
        imageView.alpha = 0f
        ViewCompat.setTranslationZ(imageView, 1f)
    }

    fun getState(): PitchViewState {
        return if (cameraModel != null) (pitchService?.getCameraState(cameraModel!!) ?: PitchViewState.inactive) else PitchViewState.inactive
    }

    private fun deleteCameraByTag() {
        if (this.lightBeamView != null) {
            Views.Animation.hide(this.lightBeamView!!)
        }
    }

    private fun downloadImage(url: String, imageView: ImageView) {
        // Returns early because setConstraint later dereferences container with !!.
        if (container == null) return
        stringResolverService?.resolve(url)?.let {
            this.pitchService?.downloader?.getImage(it) { bitmap ->
                bitmap?.let { _ ->
                    imageView.let { img ->
                        img.layoutParams.width = (bitmap.width * growthFactor).toInt()
                        img.layoutParams.height = (bitmap.height * growthFactor).toInt()
                        img.setImageBitmap(bitmap)
                        setConstraint(container!!, img, bitmap)

                        // A selected camera is lifted to Z 2, above the other markers at 1.
                        if (this.getState() == PitchViewState.selected) {
                            ViewCompat.setTranslationZ(this, 2f)
                        }

                        if (this.getState() != PitchViewState.inactive) {
                            this.isClickable = true
                            // The tag holds the camera id, set by the cameraModel observer.
                            this.setOnClickListener { view -> this.cameraSelection(view.tag.toString()) }
                        }

                        Views.Animation.show(this)

                        // This method loads both the marker and the beam; the beam is shown with
                        // 600 passed to the animation only when it is the target and the camera is
                        // selected.
                        if (img !is CameraView) {
                            if (this.getState() == PitchViewState.selected) {
                                this.lightBeamView?.let { lb -> Views.Animation.show(lb, 600) }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getCameraImageUrl(): String? {
        return if (this.cameraModel != null) {
            // Refreshes the stored state from the service before the image for that state is
            // chosen.
            this.state = pitchService?.getCameraState(this.cameraModel!!) ?: PitchViewState.inactive
            (if (pitchService != null) pitchService?.data?.getCameraImage(this.cameraModel!!, this.getState()) else null)
        } else null
    }

    private fun getLightbeamImageUrl(): String? {
        return if (this.cameraModel != null)
            (if (pitchService != null) pitchService?.data?.getLightBeamImage(this.cameraModel!!) else null)
        else null
    }

    private fun getMargin(positionFrom: PitchView.PositionFrom, camera: PitchViewCameraModel, camImage: Bitmap?): Int {
        val pH = this.pitchHeight
        val pW = this.pitchWidth
        val normalX = camera.normalX
        val normalY = camera.normalY
        val bW = (camImage?.width ?: 0) * growthFactor
        val bH = (camImage?.height ?: 0) * growthFactor
        // The parent is cast to ConstraintLayout, so any other parent type throws here.
        val rootLayoutW = (this.parent as ConstraintLayout).width
        val rootLayoutH = (this.parent as ConstraintLayout).height
        // Centres the scaled image on a point. With a root 1000 wide, a pitch 800 wide and an
        // image 60 wide, the margin is 100 - 30 = 70; normalX 0.5 then gives 70 + 400 = 470.
        val marginLeft = (((rootLayoutW - this.pitchWidth) / 2) - (bW / 2)).toInt()
        val marginTop = (((rootLayoutH - this.pitchHeight) / 2) - (bH / 2)).toInt()
        return when (positionFrom) {
            PitchView.PositionFrom.TOP -> marginTop + (pH * normalY).toInt()
            PitchView.PositionFrom.LEFT -> marginLeft + (pW * normalX).toInt()
            else -> 0
        }
    }

    private fun setConstraint(container: ConstraintLayout, imageView: ImageView, bitmap: Bitmap?) {
        if (this.cameraModel != null) {
            val constraintSet = ConstraintSet()
            val camera = this.cameraModel!!
            // Cloning keeps the container's existing constraints, so only this image's TOP and
            // LEFT links change.
            constraintSet.clone(container)
            constraintSet.connect(imageView.id, ConstraintSet.TOP, container.id, ConstraintSet.TOP, getMargin(PitchView.PositionFrom.TOP, camera, bitmap))
            constraintSet.connect(imageView.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT, getMargin(PitchView.PositionFrom.LEFT, camera, bitmap))
            constraintSet.applyTo(container)
        }
    }

    fun initializeUI(container: ConstraintLayout, camera: PitchViewCameraModel, growthFactor: Float, pitchWidth: Int, pitchHeight: Int) {
        this.pitchWidth = pitchWidth
        this.pitchHeight = pitchHeight
        this.growthFactor = growthFactor
        this.container = container
        // Setting the model fires the observer, which applies rotation and the id tag.
        cameraModel = camera
    }

    fun prepare() {
        //immagine e lightbeam
        getCameraImageUrl()?.let {
            downloadImage(it, this)
            // A beam is created only for the selected camera.
            if (this.getState() == PitchViewState.selected) {
                createLightBeam()
            }
        }
    }

    fun setState(state: PitchViewState) {
        this.state = state
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

        // The beam lives in the container, so it needs its own hide when this view goes GONE.
        if (visibility == View.GONE) {
            Views.Animation.hide(this)
            if (this.lightBeamView != null) {
                Views.Animation.hide(this.lightBeamView!!)
            }
        }
    }

    fun update(cameraId: String) {
        pitchService?.getCamera(cameraId)?.let {
            cameraModel = it
            // A camera that is not selected fades out its old beam. A selected camera keeps it,
            // and prepare replaces it.
            if (this.getState() != PitchViewState.selected) {
                deleteCameraByTag()
            }
            prepare()
        }
    }

}
