/*
 * Chooses a view holder for each feed category. The category's raw type tag is looked up in
 * PgaCategoryTypeMappings: recognised tags map to app-specific or list holders, and every other
 * tag falls through to the base CategoryViewProcessor. The when over the enum has no else branch,
 * so any new PgaCategoryType constant needs a branch here, or the code will not compile.
 */
package com.renrovo.android.pgatour.categories

import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.categories.CategoryViewHolderList
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener

class PgaCategoryViewProcessor : CategoryViewProcessor() {
    private fun getPgaCategoryView(categoryType: PgaCategoryType,
                                   category: Category,
                                   rootView: ViewGroup,
                                   gestureListener: OnItemGestureListener,
                                   itemViewProcessor: ItemViewProcessor): CategoryViewHolderAbstract =
            when (categoryType) {
                // The rootView received here is passed to each holder as its parent.
                PgaCategoryType.SCHEDULE_DATE -> PgaCategoryViewHolderScheduleDate(rootView, category, gestureListener, itemViewProcessor)
                PgaCategoryType.MENU_PAGE -> CategoryViewHolderList(rootView, category, gestureListener, itemViewProcessor)
                PgaCategoryType.TOURNAMENT_VIDEO_CATEGORY -> PgaCategoryViewHolderVideoTournament(rootView, category, gestureListener, itemViewProcessor)
                PgaCategoryType.TABLE_ROW -> PgaCategoryViewHolderTableRow(rootView, category, gestureListener, itemViewProcessor)
                // Tab-selection tournament categories get the same generic list holder as menu
                // pages, not the tournament header holder.
                PgaCategoryType.TAB_SELECTION_TOURNAMENT_VIDEO_CATEGORY -> CategoryViewHolderList(rootView, category, gestureListener, itemViewProcessor)
                PgaCategoryType.LEADERBOARD_SEPARATOR -> PgaCategoryViewHolderSeparator(rootView, category, gestureListener, itemViewProcessor)
            }

    override fun getCategoryView(category: Category, rootView: ViewGroup, gestureListener: OnItemGestureListener, itemViewProcessor: ItemViewProcessor) : CategoryViewHolderAbstract {
        val categoryType = PgaCategoryTypeMappings.getByTag(category.rawType)
        return if(categoryType != null) {
            getPgaCategoryView(categoryType, category, rootView, gestureListener, itemViewProcessor)
        } else {
            // A tag missing from the mapping, such as a misspelt one, is handled by the
            // framework's default choice.
            super.getCategoryView(category, rootView, gestureListener, itemViewProcessor)
        }
    }
}
