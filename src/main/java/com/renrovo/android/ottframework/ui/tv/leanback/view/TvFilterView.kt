/*
 * Leanback guided step that lists items from the given sections as selectable actions and returns
 * the clicked one through DialogContract.onSelection. onCreate flattens sections, categories and
 * items into itemsMap before calling super. The superclass's creation then calls onCreateActions,
 * which reads that map. Each action id is the item's key in the map, so a click maps straight back
 * to its Item. The action bar is hidden on start.
 */
package com.renrovo.android.ottframework.ui.tv.leanback.view

import android.os.Bundle
import android.support.v17.leanback.widget.GuidanceStylist
import android.support.v17.leanback.widget.GuidedAction
import android.support.v4.content.ContextCompat

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.ottframework.R

class TvFilterView : TvBaseDialog<DialogContract>() {

    /**
     * Backed by a LinkedHashMap, so actions appear in the order items were found.
     */
    private var itemsMap : MutableMap<Long, Item> = mutableMapOf()

    companion object {
        const val SECTIONS_LIST = "sections list"
        const val TITLE = "title"

        fun getInstance(filterItemsList: List<Section>, title: String): TvFilterView {
            val view = TvFilterView()
            // Copied into an ArrayList because putParcelableArrayList accepts only ArrayList.
            view.arguments = createArguments(ArrayList(filterItemsList), title)
            return view
        }

        private fun createArguments(list: ArrayList<Section>, title: String): Bundle {
            val bundle = Bundle()
            bundle.putParcelableArrayList(SECTIONS_LIST, list)
            bundle.putString(TITLE, title)
            return bundle
        }
    }

    private fun addAction(actions: MutableList<GuidedAction>, id: Long, title: String?, desc: String?) {
        val action = GuidedAction.Builder(activity)
                .id(id)
                .title(title)
                .description(desc)
                .build()

        actions.add(action)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Requires the arguments written by getInstance; a bare instance throws here.
        val sectionsList: List<Section>? = arguments!!.getParcelableArrayList(SECTIONS_LIST)
        // Keys advance only for kept items, e.g. sections holding 2 and 3 qualifying items give
        // ids 0 to 4 with no gaps.
        var key = 0L
        // Only titled items that are neither upcoming nor downloads become selectable actions
        sectionsList?.forEach {
            it.categories.forEach {
                it.items.forEach {
                    // contains is case-sensitive, so a display type such as "Upcoming" is not
                    // filtered out.
                    if (it.title.isNotBlank() && !it.rawDisplayType.contains("upcoming")
                            && !it.rawDisplayType.contains("download"))
                        itemsMap[key++] = it
                }
            }
        }

        // Must come after the map is filled, because the superclass builds the actions during
        // creation.
        super.onCreate(savedInstanceState)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        itemsMap.forEach {
            addAction(actions, it.key, it.value.title, it.value.description)
        }

        super.onCreateActions(actions, savedInstanceState)
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val title = arguments!!.getString(TITLE)

        val drawable = ContextCompat.getDrawable(activity!!, R.drawable.app_logo)

        // The description and breadcrumb are left empty; only the title and app logo are shown.
        return GuidanceStylist.Guidance(title, "", "", drawable)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {
        // A null action or an id not in the map does nothing; contract must be set, or the !!
        // throws.
        itemsMap[action?.id]?.apply { contract!!.onSelection(this) }
    }

    override fun onProvideTheme(): Int {
        return R.style.Theme_Leanback_GuidedStep
    }

    override fun onStart() {
        super.onStart()
        (activity as TvBaseActivity).supportActionBar?.hide()
    }
}
