package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.translations.TimeLabelManager
import h.b.a.U

/**
 * Records TimeLabelManager in the superclass signature; instances carry no state.
 */
class TimeLabelManagerTypeReference() : U<TimeLabelManager>()
