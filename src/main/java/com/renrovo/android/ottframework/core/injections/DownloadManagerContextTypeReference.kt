package com.renrovo.android.ottframework.core.injections

import android.content.Context
import h.b.a.U

/**
 * Context reference kept separate from the Downloader and FirstLocale ones.
 */
class DownloadManagerContextTypeReference : U<Context>()
