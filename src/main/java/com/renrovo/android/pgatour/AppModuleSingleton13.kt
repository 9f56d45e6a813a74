package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.LoginInterceptor

import h.b.a.U

/**
 * Empty subclass that pins the type argument to LoginInterceptor.
 */
class AppModuleSingleton13 :
    U<LoginInterceptor>() {}
