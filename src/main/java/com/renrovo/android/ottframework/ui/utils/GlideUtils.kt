/*
 * Wraps Glide to load images from URLs into ImageViews or into a view's background. The custom
 * targets set the background, and for the blurred variant also the image, to null when a load
 * fails or its resource is cleared, so the view does not keep showing a stale image. The
 * formatted-height helpers put a pixel height token into the URL's "{formatInstructions}"
 * placeholder and then do a plain load.
 */
package com.renrovo.android.ottframework.ui.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.renrovo.android.ottframework.core.utils.addBlur
import com.renrovo.ottframework.R

/**
 * dpToPx results below 1 fall back to 200, so a conversion of 0 turns "{formatInstructions}" in
 * the URL into "h_200"; a URL without the placeholder comes back unchanged.
 */
fun ImageView.getHeightInPixelsReplaceFormat(imageUrl: String, dp: Int) =
    dpToPx(
        this.context,
        dp
    ).let { if (it < 1) 200 else it }.let { imageUrl.replace("{formatInstructions}", "h_$it") }

fun glideLoadBackground(context: Context, url: String, view: View) {
    Glide
        .with(context)
        .load(url)
        .into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.background = null
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                view.background = null
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                view.background = resource
            }
        })
}

/**
 * Loads a Bitmap instead of a Drawable so addBlur can work on raw pixels; the blurred result
 * becomes the ImageView's image, not its background.
 */
fun glideLoadBackgroundAndBlur(context: Context, url: String, view: ImageView) {
    Glide
        .with(context)
        .asBitmap()
        .load(url)
        .into(object : CustomViewTarget<View, Bitmap>(view) {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                view.setImageBitmap(null)
                view.background = null
            }

            override fun onResourceCleared(placeholder: Drawable?) {
                view.setImageBitmap(null)
                view.background = null
            }

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                view.setImageBitmap(addBlur(resource, context))
            }
        })
}

fun ImageView.glideLoadFormatedHeightUrl(imageUrl: String, dp: Int) =
    glideSimpleLoad(this.getHeightInPixelsReplaceFormat(imageUrl, dp))

fun glideLoadImage(
    context: Context,
    url: String,
    imageView: ImageView,
    @DrawableRes placeholderResId: Int = R.drawable.background_placeholder,
    listener: RequestListener<Drawable>? = null
) {
    // var because listener() hands back a builder, which must be kept for into().
    var gbuilder =
        Glide
            .with(context)
            .load(url)
            .apply(RequestOptions.placeholderOf(placeholderResId))
    // With no listener, Glide uses only its default handling.
    listener?.let {
        gbuilder = gbuilder.listener(it)
    }
    gbuilder.into(imageView)
}

/**
 * Passing the view to Glide.with ties the request to that view's context.
 */
fun ImageView.glideSimpleLoad(imageUrl: String) {
    Glide.with(this).load(imageUrl).into(this)
}
