package com.renrovo.divaandroidlib.services

import android.support.annotation.CallSuper

import com.renrovo.divaandroidlib.events.Disposable

interface DivaService : Disposable {
    var disposables : List<Disposable>

    /**
     * call this method when nobody use this instance anymore otherwise it causes leaks
     * because it retains other objects. This method needs call also the super's one!!
     */
    @CallSuper
    override fun dispose() {
        // Disposes every entry, then empties the list so a second dispose() does nothing.
        disposables.forEach { it?.dispose() }
        disposables = emptyList()
    }
}
