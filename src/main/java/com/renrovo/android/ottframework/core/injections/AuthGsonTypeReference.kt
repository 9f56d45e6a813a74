/*
 * Captures Gson as a Kodein type for the authentication provider's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.google.gson.Gson

import org.kodein.di.TypeReference

class AuthGsonTypeReference : TypeReference<Gson>()
