/*
 * Captures RxJava2CallAdapterFactory as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

class RxJava2CallAdapterFactoryTypeReference() : TypeReference<RxJava2CallAdapterFactory>()
