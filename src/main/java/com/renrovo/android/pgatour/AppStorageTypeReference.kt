package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * Has the same type argument as AppStorageSecondTypeReference, yet is a distinct class.
 */
class AppStorageTypeReference : U<AppStorage>()
