package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Type argument must stay AppStorage to match its use in StringResolverProvider.
 */
class SettingsAppStorageType : U<AppStorage>()
