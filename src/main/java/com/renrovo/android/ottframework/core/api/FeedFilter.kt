/*
 * Removes sections, items and categories the current user should not see. filter first drops
 * sections whose visibility rule fails. It then filters each section's items by the same rule and
 * by display type, drops categories left empty, and drops sections left with no categories. Login,
 * scopes and favorite team are read from AppStorage at call time; easter mode comes from each
 * section's UiState.
 */
package com.renrovo.android.ottframework.core.api

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Category
import com.renrovo.android.ottframework.core.dto.DisplayType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.settings.AppStorage

class FeedFilter(
        private val appStorage: AppStorage,
        private val appDisplayTypeHelper: AppDisplayTypeHelper) {

    private val hasFavoriteTeam get() = appStorage.favoriteTeam != null
    private val hasScopes get() = appStorage.scopes
    private val isLoggedIn get() = appStorage.isLoggedIn()

    private fun filterItems(category: Category, isEasterMode: Boolean) = category.items.filter {
        !isNotVisible(it.visibility) && (isEasterMode || !isUnknown(it))
    }

    private fun filterSectionContents(section: Section): Section {
        val easterMode = section.uiState.isEasterMode
        return section.copy(
            categories = section.categories
                .map { it.copy(items = filterItems(it, easterMode)) }
                .filter { it.items.isNotEmpty() }
        )
    }

    /**
     * Null and unrecognised values stay visible. "subscribed" needs login plus scopes, and
     * "isFavTeamSelected" needs login plus a favorite team.
     */
    private fun isNotVisible(visibility: String?) = when (visibility) {
        null -> false
        "notLogged" -> isLoggedIn
        "logged" -> !isLoggedIn
        "subscribed" -> !isLoggedIn || !hasScopes
        "notSubscribed" -> isLoggedIn && hasScopes
        "isFavTeamSelected" -> (isLoggedIn && !hasFavoriteTeam) || !isLoggedIn
        else -> false
    }

    /**
     * Unknown only when the mapped type is EMPTY or UNKNOWN and the helper also rejects the raw
     * type; easter mode keeps such items.
     */
    private fun isUnknown(item: Item): Boolean =
        (item.displayType == DisplayType.EMPTY || item.displayType == DisplayType.UNKNOWN) && appDisplayTypeHelper.isUnknown(item.rawDisplayType)

    fun filter(sections: List<Section>) = sections
            .asSequence()
            .filterNot { isNotVisible(it.visibility) }
            .map(::filterSectionContents)
            .filter { it.categories.isNotEmpty() }
            .toList()
}
