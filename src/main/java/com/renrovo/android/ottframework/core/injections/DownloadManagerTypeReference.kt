package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadManager

import h.b.a.U

/**
 * Carries DownloadManager as its fixed type argument.
 */
class DownloadManagerTypeReference : U<DownloadManager>()
