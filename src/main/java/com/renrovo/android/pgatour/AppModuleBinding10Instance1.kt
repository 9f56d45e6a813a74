package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppConfig

import h.b.a.U

/**
 * Used as the first argument source in AppModuleBinding10.
 */
class AppModuleBinding10Instance1 :
    U<AppConfig>()
