package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * FileSystemInteractorFactory resolves its AppStorage through an instance of this.
 */
internal class FileSystemInteractorAppStorageToken: U<AppStorage>()
