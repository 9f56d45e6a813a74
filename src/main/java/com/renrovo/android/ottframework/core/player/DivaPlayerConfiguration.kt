/*
 * Holds the settings a player needs (a video id, settings URL, embed mode, entitlement and key
 * strings, error messages, deep-link choice, ten custom fields, a cast app id and a port) and
 * moves them between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel
 * must write and read the same fields in the same order, because a Parcel carries no field names.
 * getDivaParams gathers the custom fields into a map for callers.
 */
package com.renrovo.android.ottframework.core.player

import android.os.Parcel
import android.os.Parcelable
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.ui.EmbedMode

data class DivaPlayerConfiguration(
    val videoId: String = "",
    val divaSettingsUrl: String = "",
    val embedMode: EmbedMode = EmbedMode.FULLSCREEN,
    val entitlementUser: String = "",
    val masterKey: String = "",
    val settingsErrorMessage: String = "",
    val networkErrorMessage: String = "",
    val deepLinkType: DeepLinkType = DeepLinkType.RELATIVE,
    val deepLinkValue: String? = null,
    val cs1: String = "",
    val cs2: String = "",
    val cs3: String = "",
    val cs4: String = "",
    val cs5: String = "",
    val cs6: String = "",
    val cs7: String = "",
    val cs8: String = "",
    val cs9: String = "",
    val cs10: String = "",
    val chromecastAppId: String = "",
    val offlineServerPort: String = ""
) : Parcelable {

    // Non-empty custom fields, keyed "Cs1".."Cs10"
    fun getDivaParams(): HashMap<String, String> {
        // The capacity of 10 matches the ten custom fields, and empty ones are skipped, so with
        // only cs1 = "a" and cs3 = "b" set the map is {Cs1=a, Cs3=b}.
        val customFields = HashMap<String, String>(10)
        cs1?.let { if (it.isNotEmpty()) customFields["Cs1"] = it }
        cs2?.let { if (it.isNotEmpty()) customFields["Cs2"] = it }
        cs3?.let { if (it.isNotEmpty()) customFields["Cs3"] = it }
        cs4?.let { if (it.isNotEmpty()) customFields["Cs4"] = it }
        cs5?.let { if (it.isNotEmpty()) customFields["Cs5"] = it }
        cs6?.let { if (it.isNotEmpty()) customFields["Cs6"] = it }
        cs7?.let { if (it.isNotEmpty()) customFields["Cs7"] = it }
        cs8?.let { if (it.isNotEmpty()) customFields["Cs8"] = it }
        cs9?.let { if (it.isNotEmpty()) customFields["Cs9"] = it }
        cs10?.let { if (it.isNotEmpty()) customFields["Cs10"] = it }
        return customFields
    }

    /**
     * Writes twenty-one strings in constructor order, so adding or moving a field needs the same
     * change in createFromParcel, or every later value lands in the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(divaSettingsUrl)
        // Enums are written by their name, so renaming an EmbedMode or DeepLinkType constant makes
        // valueOf throw when a parcel written before the rename is read.
        parcel.writeString(embedMode.name)
        parcel.writeString(entitlementUser)
        parcel.writeString(masterKey)
        parcel.writeString(settingsErrorMessage)
        parcel.writeString(networkErrorMessage)
        parcel.writeString(deepLinkType.name)
        parcel.writeString(deepLinkValue)
        parcel.writeString(cs1)
        parcel.writeString(cs2)
        parcel.writeString(cs3)
        parcel.writeString(cs4)
        parcel.writeString(cs5)
        parcel.writeString(cs6)
        parcel.writeString(cs7)
        parcel.writeString(cs8)
        parcel.writeString(cs9)
        parcel.writeString(cs10)
        parcel.writeString(chromecastAppId)
        parcel.writeString(offlineServerPort)
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the strings by position in the order writeToParcel wrote them. Every value except
     * deepLinkValue is asserted non-null with !!, so a null there throws instead of falling back
     * to the default.
     */
    companion object CREATOR : Parcelable.Creator<DivaPlayerConfiguration> {
        override fun createFromParcel(parcel: Parcel): DivaPlayerConfiguration {
            return DivaPlayerConfiguration(
                parcel.readString()!!,
                parcel.readString()!!,
                EmbedMode.valueOf(parcel.readString()!!),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                DeepLinkType.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires for
         * building typed arrays.
         */
        override fun newArray(size: Int): Array<DivaPlayerConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
