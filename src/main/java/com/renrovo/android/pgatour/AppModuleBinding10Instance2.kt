package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Used as the second argument source in AppModuleBinding10.
 */
class AppModuleBinding10Instance2 :
    U<Translator>()
