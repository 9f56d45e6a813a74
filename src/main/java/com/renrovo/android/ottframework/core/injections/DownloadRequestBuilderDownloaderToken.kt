/*
 * Type token for the Downloader passed last to DownloadRequestBuilder.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.http.Downloader

import org.kodein.di.TypeReference

class DownloadRequestBuilderDownloaderToken : TypeReference<Downloader>()
