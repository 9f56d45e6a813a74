package com.renrovo.android.pgatour.base

import android.arch.lifecycle.ViewModel

import e.a.b.a_2
import e.a.b.b_2

abstract class BaseViewModel : ViewModel() {
    /**
     * Everything added here stays alive until onCleared disposes it.
     */
    val compositeDisposable = a_2()

    protected fun addDisposable(disposable: b_2) {
        compositeDisposable.b(disposable)
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
