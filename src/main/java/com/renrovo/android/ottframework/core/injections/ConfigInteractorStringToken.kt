/*
 * Kodein type token capturing String, used by the lookup tagged configName.
 */
package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

internal class ConfigInteractorStringToken: TypeReference<String>()
