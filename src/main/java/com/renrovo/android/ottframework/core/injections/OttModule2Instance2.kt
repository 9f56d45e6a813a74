package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

/**
 * Used with the defaultEnvironment tag in OttModule2 rather than untagged.
 */
class OttModule2Instance2 : TypeReference<String>()
