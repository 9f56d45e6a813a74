/*
 * Type token for the AppStorage passed second to DownloadRequestBuilder's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

class DownloadRequestBuilderAppStorageToken : TypeReference<AppStorage>()
