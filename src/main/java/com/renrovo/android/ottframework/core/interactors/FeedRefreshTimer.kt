/*
 * Emits true once on its observable after a delay in seconds on the given scheduler, with the
 * delay raised to at least five, so start(2) waits five seconds. Each start first disposes the
 * pending timer, and restart reuses the last clamped interval.
 */
package com.renrovo.android.ottframework.core.interactors

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.max

class FeedRefreshTimer(
        private val scheduler: Scheduler = Schedulers.computation()) {
    private val subject = PublishSubject.create<Boolean>()
    val observable: Observable<Boolean>
        get() = subject

    /**
     * Stays null until start gets a non-null value, so a restart before then only stops.
     */
    private var lastInterval: Int? = null

    private var disposable: Disposable? = null

    fun restart() {
        start(lastInterval)
    }

    fun start(interval: Int?) {
        stop()


        if (interval != null) {
            val safeInterval = max(MIN_INTERVAL, interval)
            lastInterval = safeInterval

            disposable =
                    Completable.timer(safeInterval.toLong(), TimeUnit.SECONDS, scheduler)
                            .subscribe { subject.onNext(true) }
        }
    }

    fun stop() {
        disposable?.dispose()
    }

    companion object {
        private const val MIN_INTERVAL = 5  // in seconds
    }
}
