/*
 * Type token for the Repository backing the SimpleLoginInterceptor fallback in
 * LoginInterceptorProvider.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository

import org.kodein.di.TypeReference

class SimpleLoginRepositoryType : TypeReference<Repository>()
