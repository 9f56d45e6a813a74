package com.renrovo.android.ottframework.core.dto

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field has a default, so a blank Category can be built. Only items can be reassigned.
 */
@Parcelize
data class Category(
    val uiState: UiState = DEFAULT_UI_STATE,
    val id: String = "",
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val type: CategoryType = CategoryType.UNKNOWN,
    val rawType: String = "",
    var items: List<Item> = emptyList()
): Parcelable
