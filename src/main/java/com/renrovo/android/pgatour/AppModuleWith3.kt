package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Carries AppStorage, as AppModuleBinding10Instance3 also does.
 */
class AppModuleWith3 :
    U<AppStorage>() {}
