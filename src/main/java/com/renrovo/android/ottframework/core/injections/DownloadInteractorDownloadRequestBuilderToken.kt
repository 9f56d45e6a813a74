package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder

import org.kodein.di.TypeReference

/**
 * DownloadInteractorFactory resolves its DownloadRequestBuilder through an instance of this.
 */
internal class DownloadInteractorDownloadRequestBuilderToken : TypeReference<DownloadRequestBuilder>()
