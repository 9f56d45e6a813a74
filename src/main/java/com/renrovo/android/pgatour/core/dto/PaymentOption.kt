/*
 * Gson-mapped, Serializable price option with currency, symbol, instalment count, price, total and
 * an own-currency flag; every field is nullable, so a missing JSON key leaves it null.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentOption (
    @SerializedName("currency")
    val currency : String?,
    @SerializedName("symbol")
    val symbol : String?,
    @SerializedName("instalments")
    val instalments : Int?,
    @SerializedName("price")
    val price : Double?,
    @SerializedName("total")
    val total : Double?,
    @SerializedName("isYourCurrency")
    val isYourCurrency : Boolean?
): Serializable
