/*
 * Kodein type token keeping the full LoginInterceptor type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.LoginInterceptor

import org.kodein.di.TypeReference

class LoginInterceptorSingletonType :
    TypeReference<LoginInterceptor>() {}
