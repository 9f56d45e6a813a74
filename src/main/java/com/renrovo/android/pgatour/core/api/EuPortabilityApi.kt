package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.api.responses.EUPortabilityResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Url

/** The EU portability check (Constants.COUNTRY_API_BASE_URL). */
interface EuPortabilityApi {

    /** simCountry: the SIM's country code, or EuPortabilityHelper.EMPTY_SIM without a SIM. */
    @GET
    fun verifyEUPortability(@Url url: String,
                            @Header("Authorization") authorization: String,
                            @Query("simCountry") simCountry: String): Single<EUPortabilityResponse>
}
