package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadManager

import org.kodein.di.TypeReference

/**
 * DownloadInteractorFactory resolves its DownloadManager through an instance of this.
 */
internal class DownloadInteractorDownloadManagerToken : TypeReference<DownloadManager>()
