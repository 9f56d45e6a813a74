/*
 * RecyclerView adapter that lists feed sections. Each row's view type is the integer from
 * appDisplayTypeHelper.sectionTypeInt, which SectionViewHolderProcessor maps back to a holder. A
 * full bind goes to the holder's bindData, while a SectionUpdater payload updates the holder in
 * place.
 */
package com.renrovo.android.ottframework.ui.feed.elements.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class SectionListAdapter(private val gestureListener: OnItemGestureListener,
                         private val sectionViewHolderProcessor: SectionViewHolderProcessor,
                         private val appDisplayTypeHelper: AppDisplayTypeHelper) : RecyclerView.Adapter<SectionViewHolderAbstract>() {

    /**
     * Assigning a new list redraws every row through notifyDataSetChanged, with no diffing.
     */
    var items: List<Section> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val section = items[position]
        // This integer must be one the processor can map back to a SectionType, or the row gets
        // the fallback holder.
        return appDisplayTypeHelper.sectionTypeInt(section)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : SectionViewHolderAbstract {
        return sectionViewHolderProcessor.getSectionViewHolder(viewType, parent, gestureListener)
    }

    override fun onBindViewHolder(holder: SectionViewHolderAbstract, position: Int) {
        holder.bindData(items[position], position)
    }

    override fun onBindViewHolder(holder: SectionViewHolderAbstract, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is examined. If it is a SectionUpdater, bindData is skipped;
        // otherwise the default path runs a full bind.
        val payload = payloads.firstOrNull()
        if(payload is SectionUpdater) {
            payload.updateHolder(holder)
        } else  {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * A payload passed to notifyItemChanged that changes an already bound holder without rebinding
     * the whole section.
     */
    interface SectionUpdater {
        fun updateHolder(holder: SectionViewHolderAbstract)
    }
}
