/*
 * Base view holder for TV list items. Its helpers come from the Kodein container nearest to the
 * item view, scoped to that view's context. Subclasses override bindData, and calling super runs
 * typefaceProcessor.apply on the holder. The three typefaces are resolved lazily on first use.
 * loadImage passes loading to glideLoadImage, with a placeholder drawable unless another is given.
 */
package com.renrovo.android.ottframework.ui.tv.items

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.ottframework.R
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import com.renrovo.android.ottframework.core.utils.ScrollValuesCalculator
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.glideLoadImage

import org.kodein.di.android.closestKodein
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance
import org.kodein.di.generic.kcontext

/**
 * Each injected property below is read from the container on first access, not at construction.
 */
abstract class TvItemViewHolderAbstract(val view: View) : RecyclerView.ViewHolder(view), KodeinAware {
    /**
     * closestKodein finds the nearest Kodein container starting from the view's context.
     */
    override val kodein: Kodein by closestKodein(view)
    /**
     * Binds the injection context to the view's Context so context-scoped bindings resolve for
     * this screen.
     */
    override val kodeinContext = kcontext<Context>(view.context)
    protected val typefaceProcessor: TypefaceProcessor by instance()
    protected val deviceInfoProvider: DeviceInfoProvider by instance()
    protected val scrollValuesCalculator: ScrollValuesCalculator by instance()
    protected val translator: Translator by instance()
    protected val timeLabelManager: TimeLabelManager by instance()
    protected val appStorage by instance<AppStorage>()

    // region views
    protected val context: Context = view.context
    //endregion

    // region inner fields
    protected var separator: View? = view.findViewById(R.id.common_separator)
    protected var imageLoaded = false
    /**
     * Being lazy, this is first read after construction, so the typefaceResolver declared further
     * down is ready; !! throws if the resolver returns null.
     */
    protected val lightTypeface: Typeface by lazy {
        typefaceResolver.resolveTypeface(CustomTypeface.LIGHT)!!
    }
    protected val mediumTypeface: Typeface by lazy {
        typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)!!
    }
    protected val boldTypeface: Typeface by lazy {
        typefaceResolver.resolveTypeface(CustomTypeface.BOLD)!!
    }
    //endregion

    private val typefaceResolver: TypefaceResolver by instance()

    //region helpers

    open fun bindData(item: Item, listener: OnItemGestureListener) {
        // Overrides must call super to keep this step.
        typefaceProcessor.apply(this)
    }


    /**
     * Generates a Java overload without backgroundResId, which then uses background_placeholder.
     */
    @JvmOverloads
    protected fun loadImage(url: String, imageView: ImageView, @DrawableRes backgroundResId: Int =R.drawable.background_placeholder ) {
        glideLoadImage(context, url, imageView, backgroundResId)
    }

    //endregion
}
