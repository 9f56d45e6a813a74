package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.restorepassword.RestorePasswordView

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument RestorePasswordView.
 */
class AppModuleFactory3 :
    U<RestorePasswordView>() {}
