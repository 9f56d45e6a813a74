/*
 * Holds one subscription record as Gson maps it from JSON, with each key matching its property
 * name. Every property is nullable, so an absent key leaves null instead of failing, and all dates
 * stay unparsed strings.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Implements Serializable so an instance can go through Java serialization. That only succeeds if
 * CustomAttributes and ExtraCustomFields are serializable too; otherwise writing the object throws
 * NotSerializableException.
 */
data class Subscription (
    @SerializedName("productTag") val productTag : String?,
    @SerializedName("ratePlanId") val ratePlanId: String?,
    @SerializedName("ratePlanTag") val ratePlanTag: String?,
    @SerializedName("billedDate") val billedDate: String?,
    @SerializedName("lastPaymentDate") val lastPaymentDate: String?,
    @SerializedName("startDate") val startDate: String?,
    @SerializedName("endDate") val endDate: String?,
    @SerializedName("isAutorenew") val isAutorenew: Boolean?,
    @SerializedName("isAutorenewable") val isAutorenewable: Boolean?,
    @SerializedName("isUpgradable") val isUpgradable: Boolean?,
    @SerializedName("isFreetrialPeriodActive") val isFreetrialPeriodActive: Boolean?,
    @SerializedName("status") val status: Int?,
    @SerializedName("statusLabel") val statusLabel: String?,
    @SerializedName("subscriptionId") val subscriptionId : String?,
    @SerializedName("subscriptionNumber") val subscriptionNumber: String?,
    @SerializedName("customAttributes") val customAttributes : CustomAttributes?,
    @SerializedName("extraCustomFields") val extraCustomFields : ExtraCustomFields?
): Serializable
