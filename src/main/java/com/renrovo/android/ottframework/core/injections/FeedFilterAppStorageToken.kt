/*
 * Kodein type token capturing AppStorage, used by FeedFilterFactory's untagged lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.TypeReference

internal class FeedFilterAppStorageToken: TypeReference<AppStorage>()
