/*
 * Holds a category's UI state, texts, type and child items, and can be sent through a Parcel.
 * writeToParcel and CREATOR must handle the same fields in the same order, or reading shifts onto
 * the wrong values.
 */
package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

data class Category(
    val uiState: UiState = DEFAULT_UI_STATE,
    val id: String = "",
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val type: CategoryType = CategoryType.UNKNOWN,
    val rawType: String = "",
    var items: List<Item> = emptyList()
): Parcelable {
    // Written by hand as the Parcelize plugin would: the fields in declaration order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // UiState writes itself first, so createFromParcel must read it first through
        // UiState.CREATOR.
        uiState.writeToParcel(parcel, flags)
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        // The type is stored by name, so renaming a CategoryType constant makes valueOf throw
        // IllegalArgumentException on read.
        parcel.writeString(type.name)
        parcel.writeString(rawType)
        // Writing the count first tells the reader how many items to rebuild with List(size).
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            // Each readString()!! relies on the matching field being non-null when written, which
            // the non-null properties ensure.
            override fun createFromParcel(parcel: Parcel) = Category(
                UiState.CREATOR.createFromParcel(parcel), parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!, CategoryType.valueOf(parcel.readString()!!),
                parcel.readString()!!, List(parcel.readInt()) { Item.CREATOR.createFromParcel(parcel) })

            override fun newArray(size: Int) = arrayOfNulls<Category>(size)
        }
    }
}
