package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import h.b.a.U

/**
 * Concrete subclass keeps LoginInterceptor recorded as its generic supertype argument.
 */
class LoginInterceptorTypeRef: U<LoginInterceptor>()
