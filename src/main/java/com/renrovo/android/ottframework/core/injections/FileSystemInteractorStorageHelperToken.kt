package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper

import h.b.a.U

/**
 * FileSystemInteractorFactory resolves its StorageHelper through an instance of this.
 */
internal class FileSystemInteractorStorageHelperToken : U<StorageHelper>()
