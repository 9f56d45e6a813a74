package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import h.b.a.U

/**
 * Records AppConfigWrapper as the superclass type argument via a concrete subclass.
 */
class AppConfigWrapperTypeReference() : U<AppConfigWrapper>()
