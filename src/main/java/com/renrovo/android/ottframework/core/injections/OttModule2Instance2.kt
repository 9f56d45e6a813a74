package com.renrovo.android.ottframework.core.injections

import h.b.a.U

/**
 * Used with the defaultEnvironment tag in OttModule2 rather than untagged.
 */
class OttModule2Instance2 : U<String>()
