package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.SettingsInteractor
import h.b.a.U

/**
 * Keeps SettingsInteractor in the generic superclass, which a plain generic instance would lose.
 */
class SettingsInteractorTypeReference() : U<SettingsInteractor>()
