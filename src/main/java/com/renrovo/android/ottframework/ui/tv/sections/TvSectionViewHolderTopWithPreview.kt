/*
 * Shows a TV section as a horizontal rail of items over a background image, and plays a video
 * preview of whichever item has focus. bindData loads the background from the first
 * ITEM_WITH_BACKGROUND item and gives the remaining items to the inner RailAdapter. Each
 * RailViewHolder attaches a focus listener to its item. Gaining focus scrolls to the item, scales
 * it up and plays the preview from the position saved in seekPositionMap. Losing focus records
 * focusedItemPosition, scales the item down and saves the position returned when the helper stops.
 */
package com.renrovo.android.ottframework.ui.tv.sections

import android.support.v4.view.ViewCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renrovo.android.ottframework.core.dto.DisplayType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.utils.items
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.tv.CenterViewLayoutManager
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.utils.CustomScaleAnimation
import com.renrovo.android.ottframework.ui.utils.glideLoadBackground
import com.renrovo.android.ottframework.ui.video.PreviewVideoHelper
import com.renrovo.ottframework.R
import com.devbrackets.android.exomedia.ui.widget.VideoView
import kotlin.math.roundToInt

class TvSectionViewHolderTopWithPreview(itemView: ViewGroup,
                                        gestureListener: OnItemGestureListener,
                                        itemViewProcessor: ItemViewProcessor,
                                        categoryViewProcessor: CategoryViewProcessor)
    : SectionViewHolderAbstract(itemView, gestureListener, itemViewProcessor, categoryViewProcessor) {

    internal val recyclerView = itemView.findViewById<RecyclerView>(R.id.rail_recycler_view_with_preview)!!
    private val adapter = RailAdapter()

    private val videoView = itemView.findViewById<VideoView>(R.id.video_view)!!
    private val background = itemView.findViewById<ImageView>(R.id.background)!!
    internal val previewVideoHelper = PreviewVideoHelper(videoView, background)
    /**
     * Maps an adapter position to the playback position saved when that item lost focus. It is
     * keyed by position, not by item, and bindData clears it when the rail's items change.
     */
    internal val seekPositionMap = mutableMapOf<Int, Long>()
    /**
     * Updated only when an item loses focus, so it holds the item most recently left, not the one
     * that has focus now.
     */
    internal var focusedItemPosition: Int = 0

    init {
        recyclerView.layoutManager = CenterViewLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun bindData(section: Section, position: Int) {
        typefaceProcessor.apply(this)

        // Only the first ITEM_WITH_BACKGROUND item is used, and only its first image; if there is
        // no such item or it has no images, the background is left unchanged.
        section.items.firstOrNull { it.displayType == DisplayType.ITEM_WITH_BACKGROUND }?.let {
            if (it.images.isNotEmpty()) {
                glideLoadBackground(context, it.images[0].url, background)
            }
        }

        // Background items never appear in the rail; the list comparison checks element equality,
        // so rebinding the same items keeps the saved seek positions.
        val railItems = section.items.filter { it.displayType != DisplayType.ITEM_WITH_BACKGROUND }
        if (railItems != adapter.items) {
            seekPositionMap.clear()
        }
        adapter.items = railItems
    }

    /**
     * Passing true stops rail items from taking focus and drops any focus they hold; false lets
     * them take focus again, keeps the RecyclerView itself unfocusable and moves focus to the
     * first child.
     */
    fun disableFocus(disable: Boolean) {
        if (disable) {
            recyclerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            recyclerView.focusedChild?.clearFocus()
        } else {
            recyclerView.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
            recyclerView.isFocusable = false
            focusfirstItem()
        }
    }

    fun focusfirstItem() : Boolean {
        // Child index 0 is the first attached view, which after scrolling may not be adapter
        // position 0; returns false when there is no child or it cannot take focus.
        val childView = recyclerView.getChildAt(0)
        if (childView != null && childView.isShown && childView.isFocusable) {
            childView.requestFocus()
            return true
        } else {
            return false
        }
    }

    fun isFocused() : Boolean {
        return recyclerView.focusedChild != null
    }

    private inner class RailViewHolder(val itemRoot: ViewGroup) : RecyclerView.ViewHolder(itemRoot) {

        fun bindItem(item: Item) {
            // Holders are recycled, so each bind replaces the previous item's content and focus
            // listener.
            itemRoot.removeAllViews()
            itemRoot.isFocusable = true
            itemRoot.isFocusableInTouchMode = true
            itemRoot.onFocusChangeListener = (View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // adapterPosition is read when the focus event fires, not when the item is
                    // bound, so it follows the holder's current position.
                    recyclerView.smoothScrollToPosition(adapterPosition)

                    CustomScaleAnimation.scaleUpView(itemRoot)

                    // Resumes from the position saved when this index last lost focus, or from 0
                    // the first time it gets focus.
                    val startTime = seekPositionMap[adapterPosition] ?: 0L
                    previewVideoHelper.play(item, startTime)
                } else {
                    focusedItemPosition = adapterPosition

                    CustomScaleAnimation.scaleDownView(itemRoot)

                    ViewCompat.setZ(itemRoot, 0f)

                    // The value returned by stop is stored under this index, so focusing the item
                    // again resumes from there.
                    seekPositionMap[adapterPosition] = previewVideoHelper.stop()
                }

            })

            val content = itemViewProcessor.getItemView(item, itemRoot, gestureListener).content
            itemRoot.addView(content)
        }
    }

    private inner class RailAdapter : RecyclerView.Adapter<RailViewHolder>() {
        var items: List<Item> = listOf()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RailViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RailViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_rail_container, parent, false)

            // Each rail item is a quarter of the screen width, so 1920 px gives 480 px; the
            // null-safe call keeps the inflated width when the view has no layout params.
            val screenWidth = deviceInfoProvider.screenWidth
            val itemWidth = (screenWidth * SCALE_FACTOR).roundToInt()
            itemView.layoutParams?.width = itemWidth

            return RailViewHolder(itemView as ViewGroup)
        }
    }

    companion object {
        private const val SCALE_FACTOR = 0.25
    }
}
