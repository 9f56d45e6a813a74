/*
 * Acts as the base holder for TV top-editorial rows. It wraps a row view, takes its collaborators
 * from the Kodein container nearest that view, and gives subclasses helpers for background and
 * image loading, focus and click scale animations, full-screen sizing, link lookup and button
 * styling. A subclass implements bindData, and during binding it registers its focusable views and
 * animations with addFocusableViews and setAnimations. Outside callers can then read
 * focusableViews and call animate. The imageLoaded flag is set once Glide finishes the background
 * request, whether it succeeds or fails.
 */
package com.renrovo.android.ottframework.ui.tv.items.topEditorials

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.Image
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import com.renrovo.android.ottframework.ui.animation.AnimationApply
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.CustomScaleAnimation
import com.renrovo.android.ottframework.ui.utils.glideLoadImage
import com.renrovo.ottframework.R

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

abstract class TvItemTopEditorial(val itemView: View) : KodeinAware {

    protected val context: Context = itemView.context

    override val kodeinContext: KodeinContext<*> = kcontext(context)
    override val kodeinTrigger: KodeinTrigger?
        get() = null

    /**
     * The container is looked up from the view's context chain, and each instance() property below
     * resolves through it on first access, not when the holder is constructed.
     */
    override val kodein: Kodein by closestKodein(itemView)

    protected val typefaceProcessor by instance<TypefaceProcessor>()
    protected val deviceInfoProvider by instance<DeviceInfoProvider>()
    protected val scrollValuesCalculator by instance<ScrollValuesCalculator>()
    protected val translator by instance<Translator>()
    protected val timeLabelManager by instance<TimeLabelManager>()
    protected val appStorage by instance<AppStorage>()
    private val typefaceResolver by instance<TypefaceResolver>()

    /**
     * A subclass must assign this before calling loadBackround, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var background: android.widget.ImageView
    //Animation
    private var animations: List<AnimationApply> = listOf()
    var focusableViews: List<View> = listOf()
        private set
    protected var imageLoaded: Boolean = false
    /**
     * This is null when the inflated layout has no view with R.id.common_separator, so callers
     * must handle a missing separator.
     */
    protected var separator: View? = itemView.findViewById<View?>(R.id.common_separator)

    //Fonts
    protected val lightTypeface by lazy {
        // The !! throws on first use if the resolver has no typeface for this weight, because the
        // lazy block defers the failure until then.
        typefaceResolver.resolveTypeface(CustomTypeface.LIGHT)!!
    }
    protected val mediumTypeface by lazy {
        typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)!!
    }

    abstract fun bindData(item: Item, listener: OnItemGestureListener)

    protected fun addFocusableViews(vararg focusableViews: View){
        // Each call replaces the whole list rather than appending, and calling it with no
        // arguments clears it.
        this.focusableViews = focusableViews.toList()
    }

    fun animate(){
        animations.forEach { it.animate() }
    }

    protected fun setAnimations(vararg animations: AnimationApply){
        this.animations = animations.toList()
    }

    /**
     * The flag is raised on both success and failure, so imageLoaded means the request finished,
     * not that an image is showing.
     */
    protected fun loadBackround(link: Image, backgroundPlaceholder: Int) {
        val request: RequestBuilder<Drawable> = Glide.with(context)
                .load(link.url)
                .apply(RequestOptions.placeholderOf(backgroundPlaceholder).dontTransform())
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        markImageLoaded()
                        background.setImageDrawable(resource)
                        // Returning true tells Glide the result was handled here, so Glide does
                        // not set it on the target itself, which is why the drawable is applied by
                        // hand above.
                        return true
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        markImageLoaded()
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false
                    }

                    private fun markImageLoaded() {
                        imageLoaded = true
                    }

                })
        request.into(background)
    }

    /**
     * This generates a Java overload without backgroundResId, which then falls back to the default
     * placeholder.
     */
    @JvmOverloads
    protected fun loadImage(url: String, imageView: ImageView, @DrawableRes backgroundResId: Int = R.drawable.background_placeholder) {
        glideLoadImage(context, url, imageView, backgroundResId)
    }

    abstract var hasButtons: Boolean

    protected fun onClickAnimation(view: View) {
        val scaleUpAnimation = CustomScaleAnimation.getSelectorScaleUpAnimation(100)
        view.startAnimation(scaleUpAnimation)
    }

    protected fun resizeFullScreen() {
        // The height adds the status bar to the screen height, so a 1080-pixel screen with a
        // 24-pixel bar gives a row 1104 pixels tall. Any existing layout params are replaced with
        // plain ViewGroup.LayoutParams.
        itemView.layoutParams = ViewGroup.LayoutParams(deviceInfoProvider.screenWidth,
                deviceInfoProvider.screenHeight + scrollValuesCalculator.getStatusBarHeight(context))
        typefaceProcessor.apply(this)
    }

    protected fun setOnFocusChangeListener(viewToSelect: View) {
        viewToSelect.isFocusable = true
        viewToSelect.isFocusableInTouchMode = true

        // One animation instance is built here and reused every time the view gains focus.
        val selectorScaleUpAnimation = CustomScaleAnimation.getSelectorScaleUpAnimation(100)

        viewToSelect.setOnFocusChangeListener({ _, hasFocus ->
            when (hasFocus) {
                true -> {
                    viewToSelect.startAnimation(selectorScaleUpAnimation)
                }
                false -> {
                    // Losing focus cancels the scale at once instead of animating back down.
                    viewToSelect.clearAnimation()
                }
            }
        })
    }

    protected fun findLink(item: Item, linkAction: LinkAction): Link? {
        // If several links share the action, the first in list order wins. Returns null when none
        // match.
        return item.links.firstOrNull({ it.action == linkAction })
    }

    protected fun updateButtonStyle(item: Item, button: Button) {
        // The button is greyed out and its click listener removed only when the item has no links
        // at all. Otherwise its style and listener are left untouched.
        if (item.links.isEmpty()) {
            button.setTextColor(ContextCompat.getColor(button.context, R.color.white))
            button.setBackgroundColor(ContextCompat.getColor(button.context, R.color.default_text))
            button.setOnClickListener(null)
        }
    }
}
