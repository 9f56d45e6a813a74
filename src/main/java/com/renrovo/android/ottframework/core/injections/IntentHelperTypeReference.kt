package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.utils.IntentHelper
import h.b.a.U

/**
 * Records IntentHelper as the superclass type argument via a concrete subclass.
 */
class IntentHelperTypeReference() : U<IntentHelper>()
