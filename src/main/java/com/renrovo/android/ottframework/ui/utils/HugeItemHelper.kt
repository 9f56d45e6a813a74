/*
 * Loads a background image with Glide and, once it has loaded and the view is on screen, animates
 * the background and fades the given views in together. load() starts the request, and its
 * listener sets imageLoaded before it calls animate(). animate() can also be called from outside,
 * for example when the view scrolls into sight, but it does nothing until both conditions hold. A
 * null url means nothing is loaded, so animate() never runs its animations.
 */
package com.renrovo.android.ottframework.ui.utils

import android.graphics.Rect
import android.support.annotation.DrawableRes
import android.view.View
import android.widget.ImageView

import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.animation.AnimationParams
import com.renrovo.android.ottframework.ui.animation.BackgroundImageAnimation
import com.renrovo.android.ottframework.ui.animation.FadeViewsTogetherAnimation
import com.renrovo.ottframework.R

class HugeItemHelper(
    private val background: ImageView,
    private val url: String?,
    private val fadeViews: List<View>,
    private val deviceInfoProvider: DeviceInfoProvider,
    @DrawableRes private val placeholderId: Int = R.drawable.background_placeholder
) {

    private var imageLoaded = false

    fun animate() {
        // getGlobalVisibleRect returns false when no part of the view is visible on screen.
        val isViewOnScreen = background.getGlobalVisibleRect(Rect())
        if (!isViewOnScreen || !imageLoaded) return

        val bgAnimationParams = AnimationParams(500, 5000)

        BackgroundImageAnimation(
            bgAnimationParams,
            background,
            deviceInfoProvider.screenWidth,
            deviceInfoProvider.screenHeight
        ).animate()

        FadeViewsTogetherAnimation(
            AnimationParams(0, 1000),
            *fadeViews.toTypedArray()
        ).animate()
    }

    fun load() {
        url?.let {
            glideLoadImage(
                context = background.context,
                url = it,
                imageView = background,
                placeholderResId = placeholderId,
                listener = SimpleGlideListener {
                    // The flag must be set before animate(), which checks it.
                    imageLoaded = true
                    animate()
                }
            )
        }
    }
}
