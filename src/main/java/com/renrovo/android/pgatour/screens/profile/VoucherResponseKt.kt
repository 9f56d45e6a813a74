/*
 * Parses raw voucher JSON with Gson, flattens its Modules into a fixed list of sixteen option
 * slots, and looks up the option that matches a rate plan id. Any Throwable during parsing yields
 * a default VoucherResponse.
 */
@file:JvmName("VoucherResponseKt")

package com.renrovo.android.pgatour.screens.profile

import com.google.gson.Gson

fun rawVoucherToGson(rawVoucher: String): VoucherResponse {
    return try {
        return Gson().fromJson(rawVoucher, VoucherResponse::class.java)
    } catch (t: Throwable) {
        VoucherResponse()
    }
}

fun voucherResponseToList(voucherResponse: VoucherResponse): List<BaseVoucherOptions?> =
    voucherResponse.modules.run {
        listOf(
            golfDigest,
            golfPgaca,
            golfPgacb,
            golfPgacc,
            golfPgacd,
            golfPgace,
            golfPccw,
            golfGdo2020,
            golfFoxtel,
            rolltopay,
            nonrolltopay,
            rolltopayfalsetrue,
            rolltopaytruefalse,
            rolltopayfalsefalse,
            allianz,
            dplay
        )
    }

fun getVoucherOptionsRollToPayByRateId(voucherResponse: VoucherResponse, ratePlanId: String?) = run {
    // A null or empty id returns null without scanning.
    return@run if (ratePlanId.isNullOrEmpty()) {
        null
    } else {
        val voucherList = voucherResponseToList(voucherResponse)
        // The first match in list order wins, checking either id; null slots never match a
        // non-empty id.
        voucherList.find { it?.rollToPayRatePlanId == ratePlanId || it?.voucherSubscriptionRatePlanId == ratePlanId }
    }
}
