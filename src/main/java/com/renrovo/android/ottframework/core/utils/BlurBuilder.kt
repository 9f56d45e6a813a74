/*
 * Blurs a bitmap with the RenderScript intrinsic blur: the image is first shrunk by scale, then
 * blurred from one allocation into another, and the result is copied back into a bitmap of the
 * reduced size. Each RenderScript object is destroyed before the bitmap is returned.
 */
package com.renrovo.android.ottframework.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

object BlurBuilder {
    @JvmStatic
    fun blur(context: Context, image: Bitmap, scale: Float, radius: Float): Bitmap {
        // Scale 0.125 on a 1920x1080 image gives 240x135, and the returned bitmap keeps this
        // smaller size.
        val width = Math.round(image.width * scale)
        val height = Math.round(image.height * scale)

        val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
        val outputBitmap = Bitmap.createBitmap(inputBitmap)

        val renderScript = RenderScript.create(context)
        val tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap)

        val theIntrinsic = ScriptIntrinsicBlur.create(renderScript, tmpIn.getElement())

        val tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap)

        theIntrinsic.setRadius(radius)
        theIntrinsic.setInput(tmpIn)
        theIntrinsic.forEach(tmpOut)

        tmpOut.copyTo(outputBitmap)

        tmpIn.destroy()
        tmpOut.destroy()
        theIntrinsic.destroy()
        renderScript.destroy()

        return outputBitmap
    }
}
