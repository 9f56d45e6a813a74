package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import h.b.a.U

/**
 * Fixes StorageHelper as the type argument. The Downloader and DownloadManager variants are
 * separate classes.
 */
class StorageHelperTypeReference() : U<StorageHelper>()
