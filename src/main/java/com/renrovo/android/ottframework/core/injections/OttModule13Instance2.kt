package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.SecuredStorage

import h.b.a.U

/**
 * SecuredStorage is fixed as a concrete type argument, visible at runtime.
 */
class OttModule13Instance2 : U<SecuredStorage>()
