package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.GlobalEvent

import h.b.a.U

/**
 * Carries GlobalEvent as its fixed type argument.
 */
class ReLoginGlobalEventTypeReference : U<GlobalEvent>()
