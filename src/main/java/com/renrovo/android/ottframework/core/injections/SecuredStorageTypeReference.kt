package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.SecuredStorage
import h.b.a.U

/**
 * Records SecuredStorage as the superclass type argument; instances carry no state.
 */
class SecuredStorageTypeReference() : U<SecuredStorage>()
