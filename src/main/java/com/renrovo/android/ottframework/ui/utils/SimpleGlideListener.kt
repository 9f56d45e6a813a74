/*
 * Adapts Glide's RequestListener to one callback that runs only when a load succeeds. Both methods
 * return false, which lets Glide go on with its normal handling of setting the resource or the
 * error placeholder on the target; a failed load never calls the callback.
 */
package com.renrovo.android.ottframework.ui.utils

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

internal class SimpleGlideListener(private val callback: () -> Unit) : RequestListener<Drawable> {
    override fun onResourceReady(
        drawable: Drawable,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        callback()
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = false
}
