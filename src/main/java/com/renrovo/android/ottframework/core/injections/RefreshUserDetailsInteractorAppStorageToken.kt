package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * RefreshUserDetailsInteractorFactory resolves its AppStorage through an instance of this.
 */
internal class RefreshUserDetailsInteractorAppStorageToken: U<AppStorage>()
