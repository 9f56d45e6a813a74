package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper

import h.b.a.U

/**
 * SettingsInteractorFactory resolves its StorageHelper through an instance of this.
 */
internal class SettingsInteractorStorageHelperToken : U<StorageHelper>()
