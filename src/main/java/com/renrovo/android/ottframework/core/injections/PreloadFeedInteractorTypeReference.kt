package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import h.b.a.U

/**
 * Keeps PreloadFeedInteractor in the generic superclass signature, available at runtime.
 */
class PreloadFeedInteractorTypeReference() : U<PreloadFeedInteractor>()
