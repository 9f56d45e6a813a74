package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import h.b.a.U

/**
 * Same type argument as SimpleLoginRepositoryType, but a separate class used for the interceptor's
 * own repository.
 */
class LoginInterceptorRepositoryType : U<Repository>()
