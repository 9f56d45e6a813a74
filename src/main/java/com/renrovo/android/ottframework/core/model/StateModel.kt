package com.renrovo.android.ottframework.core.model

import e.a.j.a_2
import e.a.q

class StateModel {
    var isEasterMode: Boolean = false
    var isTokeRefreshFailed: Boolean = false

    private val stateSubject: a_2<Boolean> = a_2.c<Boolean>()
    val stateChanges: q<Boolean> = stateSubject

    /**
     * Always emits true; subscribers learn only that some state changed, not which.
     */
    @Synchronized
    fun notifyStateChanged() {
        stateSubject.onNext(true)
    }
}
