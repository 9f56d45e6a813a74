/*
 * Relays app-wide exceptions and token-refresh failures: producers call onNext on the subjects,
 * and listeners subscribe to the observables, which deliver on the main thread.
 */
package com.renrovo.android.ottframework.core

import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class GlobalEvent{
    /**
     * Publish subjects keep no history, so items sent before a subscription are lost.
     */
    val exceptionSubject: PublishSubject<Exception> = PublishSubject.create<Exception>()
    val tokenRefreshFailedSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    val exceptionObservable: Observable<Exception>
        get() = exceptionSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    val tokenRefreshFailedObservable: Observable<Boolean>
        get() = tokenRefreshFailedSubject.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
