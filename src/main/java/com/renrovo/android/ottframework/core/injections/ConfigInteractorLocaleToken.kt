package com.renrovo.android.ottframework.core.injections

import h.b.a.U

import java.util.Locale

/**
 * ConfigInteractorFactory resolves the named "locale" Locale through this.
 */
internal class ConfigInteractorLocaleToken: U<Locale>()
