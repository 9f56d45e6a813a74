package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.feed.elements.AppLayoutsOverrides
import h.b.a.U

/**
 * Concrete subclass keeps AppLayoutsOverrides recorded as its generic supertype argument.
 */
class AppLayoutsOverridesTypeRef: U<AppLayoutsOverrides>()
