/*
 * Fetches an EU portability check from PgaRepository using the SIM's country code and caches the
 * response, which callers read through euPortability. getEUPortabilityResponse returns a
 * Completable that does nothing until subscribed, and each subscription runs the check again. A
 * cached response that reports success makes a later subscription complete at once without a
 * repository call. The Completable completes on both success and error, so callers must read
 * euPortability afterwards to learn the outcome.
 */
package com.renrovo.android.pgatour.holders

import android.content.Context
import android.telephony.TelephonyManager

import com.renrovo.android.pgatour.core.api.PgaRepository
import com.renrovo.android.pgatour.core.api.responses.EUPortabilityResponse

import io.reactivex.Completable

import timber.log.Timber

class EuPortabilityHelper(val pgaRepository: PgaRepository) {
    private var eUPortabilityResponse: EUPortabilityResponse? = null
    val euPortability: EUPortabilityResponse?
        get() = eUPortabilityResponse

    private fun getCarrierCountryCode(context: Context?): String {
        val tm = context?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        val country = tm?.simCountryIso
        Timber.d("carrier country: $country for EuPortability")
        // With no context, no TelephonyManager, or a null or empty SIM country, EMPTY_SIM is sent
        // to the repository instead.
        if (country == null || country.isEmpty())
            return EMPTY_SIM

        return country
    }

    fun getEUPortabilityResponse(context: Context?): Completable {
        val completable = Completable.create { emitter ->
            if (eUPortabilityResponse != null && eUPortabilityResponse?.isSuccess == true) {
                emitter.onComplete()
                Timber.d("eu portability is already set")
                return@create
            }
            Timber.d("eu portability empty: ${eUPortabilityResponse?.isSuccess}")

            val carrierCountryCode = getCarrierCountryCode(context = context)
            pgaRepository.verifyEUPortability(carrierCountryCode)
                .subscribe(
                    {
                        // Any response is stored, including an unsuccessful one, and it replaces
                        // the previous value.
                        this.eUPortabilityResponse = it
                        Timber.d("eu portability response: ${it.isSuccess}")
                        emitter.onComplete()
                    }
                ) {
                    // An error leaves the cached response unchanged.
                    emitter.onComplete()
                    Timber.d("eu portability error: ${it.message}")
                }
        }

        return completable
    }

    companion object {
        const val EMPTY_SIM = "android.noSim"
    }
}
