package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * Same type argument as LoginInterceptorRepositoryType, but used only for the fallback
 * SimpleLoginInterceptor.
 */
class SimpleLoginRepositoryType : U<Repository>()
