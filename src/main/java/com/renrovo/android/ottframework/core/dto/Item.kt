package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * OTT item information, bound to the user interface.
 * Constructor Item params.
 *
 * @property uiState Item UI state.
 * @property extensions Item extra data as key/value pairs.
 * @property links Item links.
 * @property images Item images info.
 * @property tags Item tags.
 * @property time Item date.
 * @property description Item description.
 * @property displayType Item display type.
 * @property rawDisplayType Item display raw type.
 * @property stateLabel Item state label.
 * @property linkTitle Item link title.
 * @property title Item title.
 * @property subtitle Item sub-title.
 * @property id Item identifier.
 * @property visibility Item visibility.
 */
data class Item(
    val uiState: UiState = DEFAULT_UI_STATE,
    val extensions: MutableMap<String, String> = mutableMapOf(),
    val links: List<Link> = emptyList(),
    val images: List<Image> = emptyList(),
    val tags: List<String> = emptyList(),
    val time: Date? = null,
    val description: String = "",
    val displayType: DisplayType = DisplayType.UNKNOWN,
    var rawDisplayType: String = "",
    val stateLabel: String? = null,
    val linkTitle: String? = null,
    val title: String = "",
    val subtitle: String? = null,
    val id: String? = null,
    val visibility: String? = null
) : Parcelable {

    /**
     * A null time yields a new Date on each read, so two reads of an item with no time can differ.
     */
    val timeNotNull: Date
        get() = time ?: Date()

    companion object {
        // Android looks up CREATOR as a static field, which @JvmField provides.
        @JvmField
        val CREATOR = Creator()
        // These keys name entries in extensions.
        const val EXTENSIONS_KEY = "userTypes"
        const val ENTITLEMENT_USER_KEY = "entitlementUser"
        const val USER_LEVEL_KEY = "cs9"
        const val AAID_KEY = "cs10"
        // isHelpItem compares rawDisplayType with this value.
        const val RAW_HELP_CELL = "d3:layout:item:menu:help:cell"
    }

    /**
     * Write this item as a parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields are written in the exact order createFromParcel reads them. Adding, removing or
        // reordering a field here needs the same change there.
        uiState.writeToParcel(parcel, 0)
        // Each collection is written as a count followed by that many entries, so the reader knows
        // where the next field starts.
        parcel.writeInt(extensions.size)
        for ((key, value) in extensions) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeInt(links.size)
        for (link in links) {
            link.writeToParcel(parcel, 0)
        }
        parcel.writeInt(images.size)
        for (image in images) {
            image.writeToParcel(parcel, 0)
        }
        parcel.writeStringList(tags)
        // A null time is written as null and read back as null.
        parcel.writeSerializable(time)
        parcel.writeString(description)
        // The enum is stored by name and read back with valueOf, which throws for a name with no
        // matching constant.
        parcel.writeString(displayType.name)
        parcel.writeString(rawDisplayType)
        parcel.writeString(stateLabel)
        parcel.writeString(linkTitle)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(id)
        parcel.writeString(visibility)
    }

    /**
     * Describe this content/item.
     * Describe the kinds of special objects contained in this Parcelable
     * instance's marshaled representation. For example, if the object will
     * include a file descriptor in the output of [.writeToParcel],
     * the return value of this method must include the
     * [.CONTENTS_FILE_DESCRIPTOR] bit.
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by this Parcelable object instance.
     *
     * @see Parcelable
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Item parcels creator class.
     *
     * Handle and save Item as a Parcelable.
     *
     * @see Parcel
     * @see Item
     *
     */
    class Creator : Parcelable.Creator<Item> {
        /**
         * Create from a parcel a new instance of the Item
         * that was previously written with [Item.writeToParcel].
         *
         * @see Item
         *
         * @param parcel from where the Item instance
         * should be read.
         * @return The Item instance that was writen to the parcel.
         */
        override fun createFromParcel(parcel: Parcel): Item {
            val uiState: UiState = UiState.CREATOR.createFromParcel(parcel)
            val extensions: MutableMap<String?, String?>
            var extensionCount = parcel.readInt()
            // LinkedHashMap keeps the pairs in the order they were written, sized for extensionCount
            // entries.
            extensions = LinkedHashMap(extensionCount)
            while (extensionCount != 0) {
                extensions[parcel.readString()] = parcel.readString()
                extensionCount--
            }
            val links: MutableList<Link>
            var linkCount = parcel.readInt()
            links = ArrayList(linkCount)
            while (linkCount != 0) {
                links.add(Link.CREATOR.createFromParcel(parcel))
                --linkCount
            }
            val images: MutableList<Image>
            var imageCount = parcel.readInt()
            images = ArrayList(imageCount)
            while (imageCount != 0) {
                images.add(Image.CREATOR.createFromParcel(parcel))
                --imageCount
            }
            // tags is a non-null list on write, so a list is read back here.
            val tags: MutableList<String> = parcel.createStringArrayList() as MutableList<String>
            val timeSet = parcel.readSerializable() as Date?
            val description: String = parcel.readString()!!
            val displayType: DisplayType = DisplayType.valueOf(parcel.readString()!!)
            val rawDisplayType: String = parcel.readString()!!
            val stateLabel: String? = parcel.readString()
            val linkTitle: String? = parcel.readString()
            val title: String = parcel.readString()!!
            val subtitle: String? = parcel.readString()
            val id: String? = parcel.readString()
            val visibility: String? = parcel.readString()
            // Keys and values came from a non-null String map on write, so the cast to non-null
            // types matches the written data.
            @Suppress("UNCHECKED_CAST")
            return Item(
                uiState,
                extensions as MutableMap<String, String>,
                links,
                images,
                tags,
                timeSet,
                description,
                displayType,
                rawDisplayType,
                stateLabel,
                linkTitle,
                title,
                subtitle,
                id,
                visibility
            )
        }

        /**
         * Create a new array of Item of the desired [size].
         *
         * @see Item
         *
         * @param size The desired size of the array.
         * @return an array of Item of the desired [size].
         */
        override fun newArray(size: Int): Array<Item?> {
            // Slots start as null and are filled by the caller.
            return arrayOfNulls(size)
        }

    }
}
