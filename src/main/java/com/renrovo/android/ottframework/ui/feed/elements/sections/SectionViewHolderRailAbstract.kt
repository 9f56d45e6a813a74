/*
 * Shows a section's items as a horizontal scrolling rail inside a RecyclerView. The constructor
 * attaches a horizontal LinearLayoutManager and one inner adapter. bindData passes the section's
 * items to that adapter, and the adapter refreshes the whole list. Each rail cell is inflated at a
 * width scaled from the screen width. On bind, a cell is filled with the view that
 * itemViewProcessor returns for its item.
 */
package com.renrovo.android.ottframework.ui.feed.elements.sections

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.utils.items
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.ottframework.R

import kotlin.math.roundToInt

abstract class SectionViewHolderRailAbstract(
    itemView: ViewGroup,
    context: Context,
    clickListener: OnItemGestureListener,
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor
) : SectionViewHolderAbstract(itemView, clickListener, itemViewProcessor, categoryViewProcessor) {

    private val recyclerView: RecyclerView = itemView.findViewById(R.id.rail_recycler_view)!!
    private val adapter = RailAdapter()

    /**
     * The layout manager and adapter are attached once per holder. Later binds only swap the
     * adapter's items.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun bindData(section: Section, position: Int) {
        typefaceProcessor.apply(this)
        adapter.items = section.items
    }

    private inner class RailAdapter : RecyclerView.Adapter<RailViewHolder>() {

        /**
         * Assigning a new list refreshes every cell through notifyDataSetChanged. No item-level
         * diff is done.
         */
        var items: List<Item> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RailViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RailViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_rail_container, parent, false)

            // Each cell is a fixed share of the screen width, for example a 1080 px screen gives
            // 1080 * 0.8 = 864 px, so part of the next cell shows at the edge.
            val width = (deviceInfoProvider.screenWidth * SCALE_FACTOR).roundToInt()

            val dimensions = view.layoutParams

            // If the inflated view has no layout params, it keeps the width set in its layout.
            if (dimensions != null) {
                dimensions.width = width
            }


            return RailViewHolder(view as ViewGroup)
        }

    }

    private inner class RailViewHolder(
        private val itemRoot: ViewGroup
    ) : RecyclerView.ViewHolder(itemRoot) {

        fun bindItem(item: Item) {
            // Cells are recycled, so the previous item's content is removed before the new one is
            // added.
            itemRoot.removeAllViews()
            val content = itemViewProcessor.getItemView(item, itemRoot, gestureListener).content
            itemRoot.addView(content)
        }

    }

    companion object {
        private const val SCALE_FACTOR = 0.8
    }
}
