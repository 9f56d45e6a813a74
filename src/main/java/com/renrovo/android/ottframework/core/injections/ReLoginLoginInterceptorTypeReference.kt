package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.LoginInterceptor

import h.b.a.U

/**
 * LoginInterceptor is also carried by AuthLoginInterceptorTypeReference.
 */
class ReLoginLoginInterceptorTypeReference : U<LoginInterceptor>()
