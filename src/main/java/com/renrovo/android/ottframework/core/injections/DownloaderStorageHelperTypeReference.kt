package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import h.b.a.U

/**
 * Same StorageHelper argument as StorageHelperTypeReference, yet a distinct class used only for
 * Downloader.
 */
class DownloaderStorageHelperTypeReference : U<StorageHelper>()
