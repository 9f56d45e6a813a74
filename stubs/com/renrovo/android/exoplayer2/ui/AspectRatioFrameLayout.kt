// Stand-in for the renrovo ExoPlayer 2.10 fork (a renderer, not rebuilt): called members only.
package com.renrovo.android.exoplayer2.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A frame that gives its content the video's aspect ratio: FIT letterboxes it inside the frame,
 * ZOOM fills the frame and crops it.
 */
class AspectRatioFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        const val RESIZE_MODE_FIT = 0
        const val RESIZE_MODE_ZOOM = 4
    }

    private var videoAspectRatio = 0f

    var resizeMode: Int = RESIZE_MODE_FIT
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    fun setAspectRatio(widthHeightRatio: Float) {
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (videoAspectRatio <= 0f) return
        var width = measuredWidth
        var height = measuredHeight
        if (width == 0 || height == 0) return
        val viewAspectRatio = width.toFloat() / height
        val fitByWidth = viewAspectRatio < videoAspectRatio
        if ((resizeMode == RESIZE_MODE_FIT) == fitByWidth) {
            height = (width / videoAspectRatio).toInt()
        } else {
            width = (height * videoAspectRatio).toInt()
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
