/*
 * Builds item views and TV view holders for feed items, resolving StateModel from the Kodein
 * container it is given. Only ITEM_WITH_PREVIEW_VIDEO_LINK gets a real view here. Every other
 * type, and each TV holder method, falls back to a placeholder inflated from
 * R.layout.item_view_empty. unknownItem and getItemViewHolder use the "unknown" placeholder when
 * isEasterMode is set and the empty one otherwise. All methods that build views are open, so
 * subclasses add the real mappings.
 */
package com.renrovo.android.ottframework.ui.feed.elements

import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.DisplayType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.injections.StateInjection
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewEmpty
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewUnknown
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderAbstract
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderEmpty
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderUnknown
import com.renrovo.android.ottframework.ui.tv.items.special.TvFilterAbstract
import com.renrovo.android.ottframework.ui.tv.items.topEditorials.TvItemTopEditorial
import com.renrovo.android.ottframework.ui.tv.items.topEditorials.TvItemTopEditorialEmpty
import com.renrovo.android.ottframework.ui.tv.items.video.TvItemViewWithVideoLink
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

open class ItemViewProcessor(override val kodein: Kodein) : KodeinAware
{

    // Resolved lazily on first access, so the Kodein container must bind a StateModel before
    // unknownItem runs.
    protected val stateModel: StateModel by instance()

    open fun getItemView(
        item: Item,
        rootView: ViewGroup,
        listener: OnItemGestureListener
    ): ItemViewAbstract
    {
        return when (item.displayType)
        {
            DisplayType.ITEM_WITH_PREVIEW_VIDEO_LINK ->
            {
                TvItemViewWithVideoLink(rootView, item, listener)
            }
            else ->
               this.unknownItem(rootView,item,listener)

        }
    }

    open fun getRowPresenterViewHolder(parent: ViewGroup, rawDisplayType: String): TvFilterAbstract?
    {
        // No display type gets a row presenter holder unless a subclass overrides this.
        return null
    }

    open fun getItemViewHolder(parent: ViewGroup, rawDisplayType: String): TvItemViewHolderAbstract
    {
        return getSectionView(
            parent,
            R.layout.item_view_empty
        ).let {
         // rawDisplayType is ignored here; only the Easter-mode flag picks the holder.
         if(StateInjection.stateModel.isEasterMode){
             TvItemViewHolderUnknown(it)
         }else {
             TvItemViewHolderEmpty(it)
         }

        }
    }

    open fun getItemViewTopEditorialHolder(parent: ViewGroup, rawDisplayType: String): TvItemTopEditorial
    {
        return getSectionView(
            parent,
            R.layout.item_view_empty
        ).let {
            // This holder is empty whatever the Easter-mode flag says.
            TvItemTopEditorialEmpty(it)
        }
    }

    protected fun getSectionView(parent: ViewGroup, @LayoutRes layoutRes: Int): ViewGroup
    {
        // attachToRoot is false, so the view takes the parent's layout params but is not added to
        // it. The cast throws if the layout's root is not a ViewGroup.
        return LayoutInflater.from(parent.context)
            .inflate(layoutRes, parent, false) as ViewGroup
    }

    protected fun unknownItem(rootView: ViewGroup, item: Item, listener: OnItemGestureListener): ItemViewAbstract{
        return if(stateModel.isEasterMode){
            ItemViewUnknown(rootView, item, listener)
        }else
        {
            ItemViewEmpty(rootView, item, listener)
        }
    }
}
