package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

/**
 * Used with the defaultEnvironment tag in ConfigNameFactory rather than untagged.
 */
class ConfigNameStringToken : TypeReference<String>()
