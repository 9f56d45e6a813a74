package com.renrovo.android.pgatour

import h.b.a.U

/**
 * Carries Any, the same type argument as AppModuleWith4 does.
 */
class AppModuleWith1 :
    U<Any>() {}
