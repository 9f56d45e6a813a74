package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Is a class distinct from AppStorageTypeReference despite the identical AppStorage type argument.
 */
class AppStorageSecondTypeReference : U<AppStorage>()
