/*
 * Collects the disposables made through createDisposable and disposes them in creation order. It
 * then empties the list, so a repeated dispose, including the one from finalize, does nothing
 * more.
 */
package com.renrovo.divaandroidlib.utils

import com.renrovo.divaandroidlib.events.Disposable

open class DisposableBase : Disposable {
    var disposables = emptyList<Disposable>()

    fun <T:Disposable> createDisposable(cb: () -> T): T {
        val disposable = cb()
        disposables += disposable
        return disposable
    }

    override fun dispose() {
        for (d in disposables) {
            d.dispose()
        }
        disposables = emptyList()
    }

    protected fun finalize() {
        dispose()
    }
}
