package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.Translator

import h.b.a.U

/**
 * Used as the third argument source in AppModuleBinding11.
 */
class AppModuleBinding11Instance3 :
    U<Translator>()
