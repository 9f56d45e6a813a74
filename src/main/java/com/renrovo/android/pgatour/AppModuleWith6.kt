package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper

import h.b.a.U

/**
 * Empty subclass that pins the type argument to AppDisplayTypeHelper.
 */
class AppModuleWith6 :
    U<AppDisplayTypeHelper>() {}
