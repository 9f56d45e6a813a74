package com.renrovo.android.ottframework.core.injections

import h.b.a.U

/**
 * ConfigInteractorFactory resolves the named "configName" String through this.
 */
internal class ConfigInteractorStringToken: U<String>()
