package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.U

/**
 * AppStorage is also carried by ReLoginAppStorageTypeReference.
 */
class AuthAppStorageTypeReference : U<AppStorage>()
