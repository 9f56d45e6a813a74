/*
 * Adds a 90-second timeout, subscribes on the io scheduler and delivers results on the Android
 * main thread.
 */
package com.renrovo.android.ottframework.core.utils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

fun <T> Single<T>.setSubscribe(): Single<T> {
    return this.timeout(90, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
