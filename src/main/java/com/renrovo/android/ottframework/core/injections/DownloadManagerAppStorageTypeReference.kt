package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U

/**
 * Records AppStorage as the type argument; it feeds only DownloadManagerFactory.
 */
class DownloadManagerAppStorageTypeReference : U<AppStorage>()
