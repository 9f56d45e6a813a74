package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * SettingsInteractorFactory resolves its AppStorage through an instance of this.
 */
internal class SettingsInteractorAppStorageToken : U<AppStorage>()
