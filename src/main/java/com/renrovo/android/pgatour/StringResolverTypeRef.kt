package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.StringResolver
import h.b.a.U

/**
 * A named subclass, so a StringResolver token is made with StringResolverTypeRef() instead of an
 * inline object.
 */
class StringResolverTypeRef : U<StringResolver>()
