package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import h.b.a.U

/**
 * A third StorageHelper reference, distinct by class from the other two.
 */
class DownloadManagerStorageHelperTypeReference : U<StorageHelper>()
