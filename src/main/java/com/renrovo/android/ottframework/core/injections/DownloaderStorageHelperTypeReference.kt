/*
 * Captures StorageHelper as the Kodein type token that DownloaderFactory resolves to build its
 * Writer.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import org.kodein.di.TypeReference

class DownloaderStorageHelperTypeReference : TypeReference<StorageHelper>()
