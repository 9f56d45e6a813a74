package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U

/**
 * Concrete subclass keeps AppStorage recorded as its generic supertype argument.
 */
class AppStorageTypeRef: U<AppStorage>()
