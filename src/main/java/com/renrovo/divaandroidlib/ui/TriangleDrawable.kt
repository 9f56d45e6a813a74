/*
 * Draws a filled triangle that is rebuilt from the current bounds on every draw, and takes its
 * alpha and colour filter on one shared paint.
 */
package com.renrovo.divaandroidlib.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A solid triangle pointing right across its bounds: the "go live" icon of ControlSwitchLiveState,
 * coloured through a colour filter.
 */
class TriangleDrawable : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }

    override fun draw(canvas: Canvas) {
        val b = bounds
        val path = Path().apply {
            // With bounds (0,0,20,20), the points are (0,0), (20,10) and (0,20).
            moveTo(b.left.toFloat(), b.top.toFloat())
            lineTo(b.right.toFloat(), b.exactCenterY())
            lineTo(b.left.toFloat(), b.bottom.toFloat())
            close()
        }
        canvas.drawPath(path, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Translucent because of the anti-aliased edges and the settable alpha.
     */
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
