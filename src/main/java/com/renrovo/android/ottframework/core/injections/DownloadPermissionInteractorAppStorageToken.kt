package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * DownloadPermissionInteractorFactory resolves its AppStorage through an instance of this.
 */
internal class DownloadPermissionInteractorAppStorageToken: U<AppStorage>()
