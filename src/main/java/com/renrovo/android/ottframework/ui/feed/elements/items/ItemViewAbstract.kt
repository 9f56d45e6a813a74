/*
 * Base class for one feed item's view. It inflates the given layout against the parent without
 * attaching it, and takes its collaborators from the Kodein container closest to the parent.
 * Subclasses fill the inflated root, using the helpers here to find images and links, load images
 * with Glide and size the view to the screen. Reading content runs the translation and typeface
 * processors over this object before handing back the root, so callers attach content, not root.
 */
package com.renrovo.android.ottframework.ui.feed.elements.items

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.DrawableRes
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.annotations.TranslateProcessor
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.ImageType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.glideLoadImage
import com.renrovo.ottframework.R

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

abstract class ItemViewAbstract(parent: ViewGroup,
                                val item: Item,
                                protected var listener: OnItemGestureListener,
                                @LayoutRes layoutId: Int) : KodeinAware {
    protected val context: Context = parent.context

    /**
     * Resolved from the parent's context, so every item view under the same parent shares that
     * container.
     */
    override val kodein: Kodein by parent.closestKodein()

    override val kodeinContext: KodeinContext<*> = kcontext(parent.context)

    /**
     * With no kodeinTrigger, each injected property is resolved on first access, not at
     * construction.
     */
    protected val translator: Translator by instance()
    protected val timeLabelManager: TimeLabelManager by instance()

    protected val appStorage: AppStorage by instance()
    private val translateProcessor: TranslateProcessor by instance()
    private val typefaceProcessor: TypefaceProcessor by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    private val scrollValuesCalculator: ScrollValuesCalculator by instance()
    private val typefaceResolver: TypefaceResolver by instance()
    protected var imageLoaded: Boolean = false

    /**
     * The !! throws on first use if the resolver has no typeface for the style, not when the view
     * is created.
     */
    protected val lightTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.LIGHT)!! }
    protected val mediumTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)!! }
    protected val boldTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.BOLD)!! }

    /**
     * Passing parent with attachToRoot false gives the root layout params that fit the parent
     * while leaving the attach to the caller.
     */
    protected val root: ViewGroup =
            LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as ViewGroup

    /**
     * Null when the layout has no common_separator, in which case hideSeparator does nothing.
     */
    protected var separator: View? = root.findViewById(R.id.common_separator)

    /**
     * Both processors run again on every read, not only on the first.
     */
    open val content: ViewGroup get() {
        translateProcessor.apply(this)
        typefaceProcessor.apply(this)
        return root
    }

    override val kodeinTrigger: KodeinTrigger? get() = null

    /**
     * Only the first link is sent to the listener. An item with no links produces no click.
     */
    protected fun clickOnFirstLink() {
        item.links.firstOrNull()?.let { link ->
            listener.onItemClick(item, link)
        }
    }

    /**
     * Picks the first image marked BACKGROUND. Returns null when there is none.
     */
    protected fun findBackgroundImage() = item.images.firstOrNull { it.type == ImageType.BACKGROUND }

    protected fun findLink(linkAction: LinkAction) = item.links.firstOrNull { it.action == linkAction }

    open fun animate() {}

    open fun hideSeparator(){
        separator?.visibility = View.GONE
    }

    /**
     * JvmOverloads lets Java callers leave out backgroundResId, in which case
     * background_placeholder is passed to glideLoadImage.
     */
    @JvmOverloads
    protected fun loadImage(url: String, imageView: ImageView, @DrawableRes backgroundResId: Int = R.drawable.background_placeholder){
        glideLoadImage(context, url, imageView, backgroundResId)
    }

    protected fun resizeFullScreen(){
        // The status bar height is added to the screen height. For example, a 1920 screen with a
        // 63 status bar gives a root 1983 high and screenWidth wide.
        val totalHeight = deviceInfoProvider.screenHeight + scrollValuesCalculator.getStatusBarHeight(context)
        root.layoutParams = ViewGroup.LayoutParams( deviceInfoProvider.screenWidth, totalHeight)
        // The typeface processor is applied here without the translation step.
        typefaceProcessor.apply(this)
    }

    protected fun tryLoadBackground(background: ImageView) {
        val backgroundImage = findBackgroundImage()
        // When the item has no BACKGROUND image, no load is started and the view keeps its current
        // image.
        backgroundImage?.let {
            loadImage(it.url, background)
        }
    }

    protected fun tryLoadLogo(logo: ImageView) {
        // Same lookup as findBackgroundImage but for the first LOGO image, and likewise does
        // nothing when there is none.
        val image = item.images.firstOrNull { it.type == ImageType.LOGO }
        image?.let {
            loadImage(it.url, logo)
        }
    }

    /**
     * No-op by default. Subclasses override it to refresh their views.
     */
    open fun update() {

    }

}
