/*
 * Captures Context as the Kodein type token that DownloadManagerFactory resolves for its first
 * argument.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import org.kodein.di.TypeReference

class DownloadManagerContextTypeReference : TypeReference<Context>()
