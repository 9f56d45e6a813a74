package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * RxJava2CallAdapterFactory stays readable as the generic superclass argument.
 */
class OttModule16Instance3 : TypeReference<RxJava2CallAdapterFactory>()
