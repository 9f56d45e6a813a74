/*
 * Type token for the AppStorage passed second to FeedConverter's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class FeedConverterAppStorageToken : TypeReference<AppStorage>()
