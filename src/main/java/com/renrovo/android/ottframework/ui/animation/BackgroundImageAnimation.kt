/*
 * Zooms a background ImageView in by 15% about the screen centre by animating its image matrix
 * from its current value to a scaled copy. It runs at most once, through OnceAnimation.
 */
package com.renrovo.android.ottframework.ui.animation

import android.animation.ObjectAnimator
import android.graphics.Matrix
import android.widget.ImageView

class BackgroundImageAnimation constructor(
        params: AnimationParams,
        private val background: ImageView,
        private val screenWidth: Int,
        private val screenHeight: Int
) : OnceAnimation(params) {

    override fun apply() {
        // A copy of the view's matrix, so the start value stays fixed while the animator changes
        // the view.
        val matrix = Matrix(background.imageMatrix)
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)

        val endValues = FloatArray(9)
        // The end matrix begins as an exact copy of the start values before scaling. For example,
        // on a 1920x1080 screen the pivot is (960, 540).
        System.arraycopy(matrixValues, 0, endValues, 0, matrixValues.size)
        val endMatrix = Matrix()
        endMatrix.setValues(endValues)
        // Zoom in around the centre of the screen
        endMatrix.postScale(1.15f, 1.15f, screenWidth / 2f, screenHeight / 2f)
        // Matrix scale type is needed for imageMatrix changes to show on screen.
        background.scaleType = ImageView.ScaleType.MATRIX
        ObjectAnimator.ofObject(background,
                MatrixEvaluator.ANIMATED_TRANSFORM_PROPERTY,
                MatrixEvaluator(),
                matrix,
                endMatrix).apply {
            startDelay = params.delay
            duration = params.duration
            start()
        }
    }
}
