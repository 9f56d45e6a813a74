package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import h.b.a.U

/**
 * Concrete subclass, so DivaConfigurationFactory stays readable from the generic superclass at
 * runtime.
 */
class DivaConfigurationFactoryTypeReference() : U<DivaConfigurationFactory>()
