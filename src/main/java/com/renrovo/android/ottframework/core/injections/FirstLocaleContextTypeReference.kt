package com.renrovo.android.ottframework.core.injections

import android.content.Context
import h.b.a.U

/**
 * Names Context, as the Downloader and DownloadManager variants do, but is a distinct class.
 */
class FirstLocaleContextTypeReference() : U<Context>()
