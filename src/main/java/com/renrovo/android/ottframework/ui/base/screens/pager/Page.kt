/*
 * Holds one pager page's title, URL, category and type, and moves them through a Parcel as four
 * strings.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
data class Page(var title: String, var url: String,
                val category: String = "",
                val type: String = "")
    : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in this order and createFromParcel reads them back in the same order, so
     * changing one without the other mixes up the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeString(category)
        parcel.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Page> = Creator()
    }

    class Creator: Parcelable.Creator<Page> {
        override fun createFromParcel(`in`: Parcel): Page {
            return Page(`in`.readString()!!, `in`.readString()!!, `in`.readString()!!, `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)

    }
}
