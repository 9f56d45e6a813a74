/*
 * Builds the view of one feed category by inflating a layout, filling its category_container with
 * one view per item of the category, and returning the inflated layout. getView makes item views
 * through itemViewProcessor and, for a GridLayout container with a grid override, sizes the cells.
 * getTvView instead creates TV item holders and binds each one to its item. Both methods clear the
 * container first, so calling either again rebuilds the views. Dependencies come lazily from the
 * parent's closest Kodein.
 */
package com.renrovo.android.ottframework.ui.feed.elements.categories

import android.content.Context
import android.graphics.Typeface
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.GridLayout
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.interactors.DeviceInfoProvider
import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import com.renrovo.android.ottframework.ui.feed.elements.ItemGridDisplay
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.tv.items.TvItemViewHolderAbstract
import com.renrovo.android.ottframework.ui.uicomponents.CustomTypeface
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.ottframework.ui.uicomponents.TypefaceResolver
import com.renrovo.android.ottframework.ui.utils.makeCells
import com.renrovo.ottframework.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.instanceOrNull
import kotlin.math.roundToInt

abstract class CategoryViewHolderAbstract(
    parent: ViewGroup,
    @LayoutRes
    layoutId : Int,
    protected val category: Category,
    protected val listener: OnItemGestureListener,
    protected val itemViewProcessor: ItemViewProcessor) : KodeinAware {

    private val context: Context = parent.context
    /**
     * Inflated with attachToRoot false, so it is not added to parent here; both get methods return
     * it.
     */
    protected val content : ViewGroup =
        LayoutInflater.from(context).inflate(layoutId, parent, false) as ViewGroup
    /**
     * Throws during construction if the layout has no category_container view.
     */
    protected val rootView : ViewGroup =
        content.findViewById(R.id.category_container)!!

    private val typefaceResolver: TypefaceResolver by instance()
    /**
     * Each typeface is resolved on first use and throws if the resolver returns null.
     */
    protected val lightTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.LIGHT)!! }
    protected val mediumTypeface: Typeface by lazy { typefaceResolver.resolveTypeface(CustomTypeface.MEDIUM)!! }
    protected val boldTypeface: Typeface  by lazy { typefaceResolver.resolveTypeface(CustomTypeface.BOLD)!! }

    /**
     * Null when no override is bound, and then getView leaves grid cells unsized.
     */
    private val appLayoutsOverrides: AppLayoutsOverrides? by instanceOrNull()
    /**
     * Replaced on each getView call; getTvView does not touch it, so animate reaches only the
     * views from the last getView.
     */
    var items: List<ItemViewAbstract> = listOf()
        private set

    protected val deviceInfoProvider: DeviceInfoProvider by instance()

    val tvItemHolders = mutableListOf<TvItemViewHolderAbstract>()
    override val kodein: Kodein by parent.closestKodein()

    /**
     * Dimension rounded to whole pixels, e.g. 15.6 becomes 16, and passed to makeCells along with
     * the screen width.
     */
    protected open val gridItemsMargin: Int =
        content.resources.getDimension(R.dimen.default_double_margin).roundToInt()

    private fun addItemViews(filteredItems: List<Item>) {
        items = filteredItems.map {
            itemViewProcessor.getItemView(it, rootView, listener)
        }
        // Only the last item hides its separator, so none trails the list; an empty list skips
        // this step.
        items.lastOrNull()?.hideSeparator()
        items.map {
            it.content
        }.forEach {
            rootView.addView(it)
        }
    }

    private fun addTvItemViews(filteredItems: List<Item>) {
        // Cleared so the list holds only the holders whose views this call adds.
        tvItemHolders.clear()
        filteredItems.forEach { item ->
            val itemHolder = itemViewProcessor.getItemViewHolder(rootView, item.rawDisplayType)
            itemHolder.bindData(item, listener)
            tvItemHolders.add(itemHolder)
            rootView.addView(itemHolder.itemView)
        }
    }

    private fun getColumnsCount(items: List<Item>): ItemGridDisplay? {
        return appLayoutsOverrides?.gridDisplay(deviceInfoProvider.isPortrait, items)
    }

    /*****************************************************************************
     * Public
     ****************************************************************************/
    fun animate() = items.forEach { it.animate() }

    open fun getTvView(): ViewGroup {
        // Clearing first stops a second call from adding the TV views twice.
        rootView.removeAllViews()
        addTvItemViews(category.items)
        return content
    }

    open fun getView() : ViewGroup {
        // Clearing first stops a second call from adding the item views twice.
        rootView.removeAllViews()

        addItemViews(category.items)

        // Cells are sized only when the container is a GridLayout and the override returns a
        // display for the current orientation and items.
        if (rootView is GridLayout) {
            getColumnsCount(category.items)?.let {
                makeCells(rootView, it, deviceInfoProvider.screenWidth , gridItemsMargin)
            }
        }

        return content
    }
}
