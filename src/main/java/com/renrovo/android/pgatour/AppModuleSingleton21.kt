package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.kochaba.KochavaTracking

import h.b.a.U

/**
 * Empty subclass that pins the type argument to KochavaTracking.
 */
class AppModuleSingleton21 :
    U<KochavaTracking>() {}
