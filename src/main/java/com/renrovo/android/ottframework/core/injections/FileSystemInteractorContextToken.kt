package com.renrovo.android.ottframework.core.injections

import android.content.Context

import h.b.a.U

/**
 * FileSystemInteractorFactory resolves its Context through an instance of this.
 */
internal class FileSystemInteractorContextToken : U<Context>()
