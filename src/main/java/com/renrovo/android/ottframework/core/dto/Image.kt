/*
 * Describes an image by its URL, its parsed ImageType and the raw type string, and is Parcelable
 * so it can travel between Android components.
 */
package com.renrovo.android.ottframework.core.dto

import android.os.Parcel
import android.os.Parcelable

data class Image(
	val url: String,
	val type: ImageType,
	val rawType: String
) : Parcelable {
	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeString(url)
		// The type is written by constant name, which createFromParcel reads back with valueOf.
		// The three strings must be read in the same order they are written.
		dest.writeString(type.name)
		dest.writeString(rawType)
	}

	class Creator : Parcelable.Creator<Image> {
		override fun createFromParcel(parcel: Parcel): Image = Image(
			parcel.readString()!!,
			ImageType.valueOf(parcel.readString()!!),
			parcel.readString()!!)

		override fun newArray(size: Int): Array<Image?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Image> = Creator()
	}
}
