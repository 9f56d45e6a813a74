/*
 * Type token for the Repository that LoginInterceptorProvider passes to
 * buildPgaLoggingInterceptor.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

class LoginInterceptorRepositoryType : TypeReference<Repository>()
