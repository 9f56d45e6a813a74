/*
 * Holds a link's action, behavior, URL and raw type, and makes a Link Parcelable so it can be
 * passed between Android components. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order.
 */
package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable

data class  Link(var action: LinkAction = LinkAction.EMPTY,
                 val behavior: LinkBehavior = LinkBehavior.UNKNOWN,
                 val url: String = "",
                 val rawType: String? = null) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Both enums are written by name, not by toString, so that valueOf in createFromParcel
        // finds the same constant again; this matters for LinkBehavior, whose toString returns its
        // tag instead.
        parcel.writeString(action.name)
        parcel.writeString(behavior.name)
        parcel.writeString(url)
        parcel.writeString(rawType)
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Link> = object : Parcelable.Creator<Link> {
            override fun createFromParcel(parcel: Parcel): Link {
                // Fields are read in write order. The first three use !! because writeToParcel
                // always writes non-null values for them, while rawType may come back null.
                return Link(LinkAction.valueOf(parcel.readString()!!), LinkBehavior.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readString())
            }

            override fun newArray(size: Int): Array<Link?> {
                return arrayOfNulls(size)
            }

        }
    }
}
