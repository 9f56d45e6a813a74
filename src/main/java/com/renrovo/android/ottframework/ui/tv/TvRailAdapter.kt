/*
 * Adapter for a single TV rail that binds each item with the shared gesture listener. It forces
 * every created item view to one fixed width. Assigning items replaces the whole list and triggers
 * a full rebind.
 */
package com.renrovo.android.ottframework.ui.tv

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver

class TvRailAdapter(
    val deviceInfoProvider: DeviceInfoProvider,
    val gestureListener: OnItemGestureListener,
    val recyclerView: RecyclerView,
    val itemViewProcessor: ItemViewProcessor,
    val typefaceResolver: TypefaceResolver,
    private val itemWidth: Int) : RecyclerView.Adapter<TvItemViewHolderAbstract>() {

    var items: List<Item> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TvItemViewHolderAbstract, position: Int) {
        holder.bindData(items[position], gestureListener)
    }

    /**
     * The holder type comes from the first item's display type, and viewType is ignored, so every
     * holder in a rail shares one layout. The width is set only when the view already has layout
     * params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TvItemViewHolderAbstract {
        val viewHolder = itemViewProcessor.getItemViewHolder(parent, items[0].rawDisplayType)
        viewHolder.view.layoutParams?.width = itemWidth
        return viewHolder
    }
}
