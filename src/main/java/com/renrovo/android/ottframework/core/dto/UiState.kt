/*
 * Parcelable holder of three UI flags, with DEFAULT_UI_STATE having all of them false. Each flag
 * is written as an int (1 or 0), and CREATOR reads them back in the same order, so writeToParcel
 * and createFromParcel must always change together.
 */
package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

val DEFAULT_UI_STATE = UiState(isEasterMode = false, showResults = false, isLoggedIn = false)

data class UiState(val isEasterMode: Boolean,
                    val showResults: Boolean,
                    val isLoggedIn: Boolean
                    ): Parcelable {
    // Written by hand as the Parcelize plugin would: the flags in declaration order.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isEasterMode) 1 else 0)
        parcel.writeInt(if (showResults) 1 else 0)
        parcel.writeInt(if (isLoggedIn) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiState> {
            // Kotlin evaluates arguments left to right, which matches the write order; any nonzero
            // int reads as true.
            override fun createFromParcel(parcel: Parcel) =
                UiState(parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<UiState>(size)
        }
    }
}
