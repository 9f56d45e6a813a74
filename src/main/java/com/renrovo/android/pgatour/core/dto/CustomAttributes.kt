/*
 * Gson-mapped subscription attributes with flags for which autorenew controls to show, renewal
 * pricing and source system; Serializable so the whole object can be passed along.
 */
package com.renrovo.android.pgatour.core.dto

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property is nullable; only the two voucher properties lack SerializedName and carry Kotlin
 * defaults.
 */
data class CustomAttributes(
    @SerializedName("showAutorenewStatus")
    val showAutorenewStatus: Boolean?,
    @SerializedName("showDisableAutorenew")
    val showDisableAutorenew: Boolean?,
    @SerializedName("showEnableAutorenew")
    val showEnableAutorenew: Boolean?,
    @SerializedName("renewalTotal")
    val renewalTotal: Double?,
    @SerializedName("renewalPricePerInstallment")
    val renewalPricePerInstallment: Double?,
    @SerializedName("sourceSystem")
    val sourceSystem: String?,
    val isVoucherSubscription: Boolean? = false,
    val voucherSubscriptionInfo: VoucherSubscriptionInfo? = null,
): Serializable
