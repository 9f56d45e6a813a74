package com.renrovo.android.ottframework.core.injections

import android.content.Context
import h.b.a.U

/**
 * Same Context argument as the other Context references, but its own class.
 */
class DownloaderContextTypeReference : U<Context>()
