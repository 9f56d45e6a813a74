/*
 * Captures DownloadManager as a Kodein type that TT can turn into a token.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.download.DownloadManager

import org.kodein.di.TypeReference

class DownloadManagerTypeReference : TypeReference<DownloadManager>()
