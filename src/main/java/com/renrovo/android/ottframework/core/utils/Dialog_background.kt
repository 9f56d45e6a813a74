/*
 * Builds a blurred, tinted snapshot of an activity's window for use behind a dialog.
 * buildDialogBackground draws the decor view into a bitmap, crops away the rows above the visible
 * display frame, shrinks and blurs the result through BlurBuilder, then paints the tint colour
 * over it in place.
 */
package com.renrovo.android.ottframework.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

import com.renrovo.ottframework.R

fun addBlur(
        bitmap: Bitmap,
        context: Context,
        scale: Float = 0.125f,
        radius: Float = 25f
): Bitmap = BlurBuilder.blur(context, bitmap, scale, radius)

private fun addTint(result: Bitmap, context: Context, tintColor: Int) {
    val canvas = Canvas(result)
    // drawColor blends source-over, so a translucent tint darkens the blurred image instead of
    // replacing it.
    canvas.drawColor(ContextCompat.getColor(context, tintColor))
}

fun Activity.buildDialogBackground(@ColorRes tintColor: Int = R.color.transparent_black,
                                   scale: Float = 0.125f,
                                   radius: Float = 25f
): Bitmap? {
    var bitmap: Bitmap? = null
    try {
        val mainview = window.decorView
        val screenShot: Bitmap = createScreenshot(mainview)
        bitmap = cutStatusbar(mainview, screenShot, windowManager)
        bitmap = addBlur(bitmap, this, scale, radius)
        addTint(bitmap, this, tintColor)
    } catch (ex: Throwable) {
        // On failure the last bitmap produced so far (or null) is returned
    }
    return bitmap
}

/**
 * The view must already be laid out, because a zero width or height makes createBitmap throw.
 */
private fun createScreenshot(view: View) =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            view.draw(canvas)
        }

private fun cutStatusbar(view: View, bmp: Bitmap, windowManager: WindowManager) =
        Rect().let {
            view.getWindowVisibleDisplayFrame(it)
            val statusBarHeight = it.top
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            val width = dm.widthPixels
            val height = dm.heightPixels
            // A 1080x1920 display with a 63-pixel top inset yields a 1080x1857 bitmap starting at
            // row 63. If that region exceeds the screenshot, createBitmap throws into the catch in
            // buildDialogBackground.
            Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight)
        }
