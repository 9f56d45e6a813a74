package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import okhttp3.OkHttpClient

/**
 * Used with the SIMPLE_CLIENT tag in OttModule16 rather than untagged.
 */
class OttModule16Instance2 : TypeReference<OkHttpClient>()
