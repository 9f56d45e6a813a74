package com.renrovo.android.ottframework.core.injections

import org.kodein.di.TypeReference

/**
 * StorageHelperProvider resolves its String through an instance of this.
 */
internal class AppIdTypeReference : TypeReference<String>()
