package com.renrovo.android.pgatour.core.api

import com.renrovo.android.pgatour.core.api.responses.Countries
import com.renrovo.android.pgatour.core.api.responses.IsoAlpha2CountryCodes
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Url

/** The country service (Constants.COUNTRY_API_BASE_URL). */
interface CountryApi {

    /** Every country with its name, ISO code and language. */
    @GET
    fun getCountriesCodes(@Url url: String): Single<Countries>

    /** The ISO alpha-2 codes of the countries where the service is sold. */
    @GET
    fun getSupportedCountryCodes(@Url url: String): Single<IsoAlpha2CountryCodes>
}
