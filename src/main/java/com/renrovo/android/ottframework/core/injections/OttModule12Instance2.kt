package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Named subclass keeps AppStorage in its generic superclass despite type erasure.
 */
class OttModule12Instance2 : U<AppStorage>()
