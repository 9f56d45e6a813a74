package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.VideoChecker
import h.b.a.U

/**
 * Keeps VideoChecker as the generic superclass argument, surviving erasure at runtime.
 */
class VideoCheckerTypeReference() : U<VideoChecker>()
