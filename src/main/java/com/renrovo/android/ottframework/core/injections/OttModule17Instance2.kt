package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.Retrofit

/**
 * Used with the SIMPLE_RETROFIT tag in OttModule17 rather than untagged.
 */
class OttModule17Instance2 : TypeReference<Retrofit>()
