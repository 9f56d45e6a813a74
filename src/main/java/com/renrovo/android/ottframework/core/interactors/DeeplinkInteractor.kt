/*
 * Looks up a video item by its slug through the repository and returns it as a Single passed
 * through setSubscribe.
 */
package com.renrovo.android.ottframework.core.interactors

import android.annotation.SuppressLint
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.model.SlugResponse
import com.renrovo.android.ottframework.core.utils.setSubscribe
import io.reactivex.Single

internal class DeeplinkInteractor(
    private val repository: Repository
) {
    @SuppressLint("TimberArgCount")
    fun getVideoItemBySlug(slug: String): Single<SlugResponse> {
        return repository.getVideoItemBySlug(slug).setSubscribe()
    }
}
