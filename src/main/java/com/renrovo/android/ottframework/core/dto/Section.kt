/*
 * Describes one content section: its UI state, identity, text, type, tags and categories. It is
 * Parcelable: each field is written in a fixed order, with the UiState and Category parcels nested
 * inline. createFromParcel reads everything back in exactly the same order, so a field added on
 * one side must be added at the same position on the other.
 */
package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Section(val uiState: UiState = DEFAULT_UI_STATE,
                   val id: String? = null,
                   val description: String = "",
                   val type: SectionType = SectionType.UNKNOWN,
                   val rawType: String = "",
                   val subtitle: String? = null,
                   val title: String? = null,
                   val visibility: String? = null,
                   val tags: List<String> = emptyList(),
                   val categories: List<Category> = emptyList()) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // UiState writes itself first, at the current parcel position. The reader rebuilds it
        // through UiState.CREATOR before reading any other field.
        uiState.writeToParcel(parcel, 0)
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(type.name)
        parcel.writeString(rawType)
        parcel.writeString(subtitle)
        parcel.writeString(title)
        parcel.writeString(visibility)
        parcel.writeStringList(tags)

        // Categories are written as a count followed by each Category's own fields, so the reader
        // knows how many nested parcels to consume. An empty list writes only 0.
        parcel.writeInt(categories.size)
        categories.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Section> = object : Parcelable.Creator<Section> {
            override fun createFromParcel(parcel: Parcel): Section {
                val uiState = UiState.CREATOR.createFromParcel(parcel)
                val id = parcel.readString()
                val description = parcel.readString()!!
                // The type is stored by its enum name. description and rawType are never null on
                // write, which is what lets the !! reads around this line hold.
                val type = SectionType.valueOf(parcel.readString()!!)
                val rawType = parcel.readString()!!
                val subtitle = parcel.readString()
                val title = parcel.readString()
                val visibility = parcel.readString()
                val tags = parcel.createStringArrayList()!!
                val categoriesCount = parcel.readInt()
                val categories = ArrayList<Category>(categoriesCount).apply {
                    repeat(categoriesCount) {
                        add(Category.CREATOR.createFromParcel(parcel))
                    }
                }
                return Section(uiState, id, description, type, rawType, subtitle, title, visibility, tags, categories)
            }

            override fun newArray(size: Int): Array<Section?> {
                return arrayOfNulls(size)
            }
        }
    }
}
