package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig

import h.b.a.U

/**
 * AppConfig is recorded in the superclass signature, surviving erasure.
 */
class OttModule19Instance1 : U<AppConfig>()
