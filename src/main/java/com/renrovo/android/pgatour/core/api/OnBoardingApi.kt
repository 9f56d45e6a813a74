/*
 * Declares a Retrofit POST of one purchase receipt to a URL the caller supplies.
 */
package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.dto.OnBoardingPurchaseRequestBody
import com.google.gson.JsonElement
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/** The purchase receipt service (PurchaseConfig.receiptUrl, or the upgrade URL). */
interface OnBoardingApi {

    /**
     * The converter serializes the body, the Authorization value is sent as given, and the answer
     * stays raw JSON.
     */
    @POST
    fun notifyIABPurchase(@Url url: String,
                          @Header("Authorization") authorization: String,
                          @Body body: OnBoardingPurchaseRequestBody): Observable<JsonElement>
}
