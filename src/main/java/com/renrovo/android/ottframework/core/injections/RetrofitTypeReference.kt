/*
 * Captures Retrofit as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.Retrofit

class RetrofitTypeReference() : TypeReference<Retrofit>()
