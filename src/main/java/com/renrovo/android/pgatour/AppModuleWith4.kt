package com.renrovo.android.pgatour

import h.b.a.U

/**
 * Carries Any again; it is a separate class from AppModuleWith1.
 */
class AppModuleWith4 :
    U<Any>() {}
