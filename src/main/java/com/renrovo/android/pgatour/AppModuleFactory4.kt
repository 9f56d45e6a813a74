package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordPresenter

import h.b.a.U

/**
 * Empty subclass that pins the type argument to RestorePasswordPresenter.
 */
class AppModuleFactory4 :
    U<RestorePasswordPresenter>() {}
