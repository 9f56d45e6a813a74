/*
 * Carries one payment method's billing details, which Gson reads from JSON keys that match the
 * property names; it implements Serializable so standard Java serialization can store or pass it
 * whole.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable, so a missing JSON key leaves null; name, address, city and country
 * are typed Any, so Gson fills them with whatever JSON type arrives, such as a String or a map.
 */
data class Billing(@SerializedName("paymentType")
                   val paymentType: Int?,
                   @SerializedName("creditCardType")
                   val creditCardType: String?,
                   @SerializedName("creditCardNumber")
                   val creditCardNumber: String?,
                   @SerializedName("creditCardExpirationMonth")
                   val creditCardExpirationMonth: String?,
                   @SerializedName("creditCardExpirationYear")
                   val creditCardExpirationYear: String?,
                   @SerializedName("name")
                   val name: Any?,
                   @SerializedName("isUpdatable")
                   val isUpdatable: Boolean?,
                   @SerializedName("address")
                   val address: Any?,
                   @SerializedName("city")
                   val city: Any?,
                   @SerializedName("country")
                   val country: Any?) : Serializable
