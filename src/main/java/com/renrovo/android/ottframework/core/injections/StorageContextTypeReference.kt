package com.renrovo.android.ottframework.core.injections

import android.content.Context

import org.kodein.di.TypeReference

/**
 * StorageHelperProvider resolves its Context through an instance of this.
 */
internal class StorageContextTypeReference : TypeReference<Context>()
