package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Token class typed with AppStorage, one of four ReLoginProvider tokens.
 */
internal class ReLoginProviderAppStorageToken: U<AppStorage>()
