package com.renrovo.android.ottframework.ui.animation

import android.animation.TypeEvaluator
import android.graphics.Matrix
import android.util.Property
import android.widget.ImageView

/**
 * Evaluates a matrix between a start and an end matrix, value by value, so an ImageView's image
 * matrix can be animated with an ObjectAnimator.
 */
class MatrixEvaluator : TypeEvaluator<Matrix> {

    private val startValues = FloatArray(9)
    private val endValues = FloatArray(9)
    private val result = Matrix()

    override fun evaluate(fraction: Float, startValue: Matrix, endValue: Matrix): Matrix {
        startValue.getValues(startValues)
        endValue.getValues(endValues)
        for (i in 0 until 9) {
            endValues[i] = startValues[i] + fraction * (endValues[i] - startValues[i])
        }
        result.setValues(endValues)
        return result
    }

    companion object {
        val ANIMATED_TRANSFORM_PROPERTY: Property<ImageView, Matrix> =
                object : Property<ImageView, Matrix>(Matrix::class.java, "animatedTransform") {
                    override fun get(view: ImageView): Matrix = view.imageMatrix

                    override fun set(view: ImageView, value: Matrix) {
                        view.imageMatrix = value
                    }
                }
    }
}
