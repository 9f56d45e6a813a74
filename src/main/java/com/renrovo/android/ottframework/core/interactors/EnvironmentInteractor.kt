/*
 * Fetches the geolocation from the repository and delivers the result on the Android main thread,
 * so subscribers can update views directly.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.reponses.geolocation.ResponseGeoLocation
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

class EnvironmentInteractor(private val repository: Repository) {
    fun getGeoLocation(): Single<ResponseGeoLocation> =
            repository.getGeoLocation()
                    .observeOn(AndroidSchedulers.mainThread())

}
