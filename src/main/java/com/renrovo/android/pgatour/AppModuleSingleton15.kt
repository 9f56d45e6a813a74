package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver

import h.b.a.U

/**
 * Carries StringResolver, as AppModuleBinding10Instance4 also does.
 */
class AppModuleSingleton15 :
    U<StringResolver>() {}
