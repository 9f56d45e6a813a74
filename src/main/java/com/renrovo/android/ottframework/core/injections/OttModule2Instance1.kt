package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * AppStorage kept as the superclass type argument despite erasure.
 */
class OttModule2Instance1 : U<AppStorage>()
