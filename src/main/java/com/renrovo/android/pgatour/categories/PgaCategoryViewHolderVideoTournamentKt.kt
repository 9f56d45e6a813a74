/*
 * Loads an image from a URL into an ImageView with Glide. A placeholder shows until the image
 * arrives, and Glide's transformations are skipped so the image is drawn as decoded.
 */
@file:JvmName("PgaCategoryViewHolderVideoTournamentKt")

package com.renrovo.android.pgatour.categories

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.renrovo.android.pgatour.R

fun loadImage(context: Context, url: String, imageView: ImageView, @DrawableRes placeholderResId: Int = R.drawable.background_placeholder, listener: RequestListener<Drawable>? = null) {
    var builder = Glide.with(context)
            .load(url)
            .apply(RequestOptions.placeholderOf(placeholderResId).dontTransform())
    // A listener is attached only when one is given, which lets callers observe a load's success
    // or failure.
    if (listener != null) {
        builder = builder.listener(listener)
    }
    builder.into(imageView)
}
