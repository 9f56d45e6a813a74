package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppConfig

import h.b.a.U

/**
 * Type argument must stay AppConfig to match its use in LoginInterceptorProvider.
 */
class AppConfigType : U<AppConfig>()
