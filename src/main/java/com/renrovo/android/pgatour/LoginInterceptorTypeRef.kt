/*
 * Kodein type token for LoginInterceptor, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.LoginInterceptor
import org.kodein.di.TypeReference

class LoginInterceptorTypeRef: TypeReference<LoginInterceptor>()
