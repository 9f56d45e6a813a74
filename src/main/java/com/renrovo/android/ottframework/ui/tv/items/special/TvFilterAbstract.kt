/*
 * Base view holder for a TV filter row that takes screen width and typeface helpers from the
 * Kodein container nearest its view, sizes the row to full screen width on bind, then applies
 * typefaces, leaving focus handling to subclasses.
 */
package com.renrovo.android.ottframework.ui.tv.items.special

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renrovo.android.ottframework.core.annotations.TypefaceProcessor
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

abstract class TvFilterAbstract(view: View)
    : RecyclerView.ViewHolder(view), KodeinAware {

    /**
     * Resolved from the view's closest container; the injected fields below read from it lazily on
     * first use.
     */
    override val kodein by org.kodein.di.android.closestKodein(view)

    protected val context: Context = view.context

    private val deviceInfoProvider: DeviceInfoProvider by instance()

    protected val typefaceProcessor: TypefaceProcessor by instance()
    protected val typefaceResolver: TypefaceResolver by instance()


    /**
     * Overrides should call super so the width and typefaces are still set.
     */
    open fun bindData(item: Item, listener: OnItemGestureListener) {
        // Replaces any existing layout params with screen-wide width and wrapped height.
        itemView.layoutParams = LinearLayout.LayoutParams(deviceInfoProvider.screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        typefaceProcessor.apply(this)
    }

    abstract fun isFocused(): Boolean

    abstract fun requestFocus(): Boolean
}
