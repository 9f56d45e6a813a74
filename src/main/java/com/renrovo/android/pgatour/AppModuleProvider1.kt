package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.holders.EuPortabilityHelper

import h.b.a.U

/**
 * Empty subclass that pins the type argument to EuPortabilityHelper.
 */
class AppModuleProvider1 :
    U<EuPortabilityHelper>() {}
