/*
 * Captures Context as the Kodein type token that DownloaderFactory resolves before it builds the
 * Writer.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import org.kodein.di.TypeReference

class DownloaderContextTypeReference : TypeReference<Context>()
