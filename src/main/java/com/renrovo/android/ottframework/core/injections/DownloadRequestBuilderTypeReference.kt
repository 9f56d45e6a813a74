package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder

import h.b.a.U

/**
 * Carries DownloadRequestBuilder as its fixed type argument.
 */
class DownloadRequestBuilderTypeReference : U<DownloadRequestBuilder>()
