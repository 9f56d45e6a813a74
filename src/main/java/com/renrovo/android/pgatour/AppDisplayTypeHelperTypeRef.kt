package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import h.b.a.U

/**
 * Concrete subclass keeps AppDisplayTypeHelper recorded as its generic supertype argument.
 */
class AppDisplayTypeHelperTypeRef: U<AppDisplayTypeHelper>()
