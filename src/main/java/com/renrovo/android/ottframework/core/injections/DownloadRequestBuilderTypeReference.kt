/*
 * Captures DownloadRequestBuilder as a Kodein type that TT can turn into a token.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder

import org.kodein.di.TypeReference

class DownloadRequestBuilderTypeReference : TypeReference<DownloadRequestBuilder>()
