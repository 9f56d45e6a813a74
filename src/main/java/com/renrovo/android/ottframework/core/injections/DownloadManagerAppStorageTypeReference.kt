/*
 * Captures AppStorage as the Kodein type token that DownloadManagerFactory resolves for its second
 * argument.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference

class DownloadManagerAppStorageTypeReference : TypeReference<AppStorage>()
