package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver

import h.b.a.U

/**
 * Paired with the tag "PgaStringResolver" in AppModuleBinding10, not null.
 */
class AppModuleBinding10Instance4 :
    U<StringResolver>()
