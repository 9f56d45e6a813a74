/*
 * Shared state flags plus a stream that emits true each time notifyStateChanged is called. Because
 * it is a PublishSubject, subscribers receive only the events sent after they subscribe.
 */
package com.renrovo.android.ottframework.core.model

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class StateModel {
    var isEasterMode: Boolean = false
    /**
     * VideoChecker reads this flag and resets it after swallowing one soft-entitlement error.
     */
    var isTokeRefreshFailed: Boolean = false

    private val stateSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    val stateChanges: Observable<Boolean> = stateSubject

    @Synchronized
    fun notifyStateChanged() {
        stateSubject.onNext(true)
    }
}
