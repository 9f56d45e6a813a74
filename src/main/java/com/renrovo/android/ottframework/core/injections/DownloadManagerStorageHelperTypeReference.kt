/*
 * Captures StorageHelper as the Kodein type token that DownloadManagerFactory resolves for its
 * fourth argument.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import org.kodein.di.TypeReference

class DownloadManagerStorageHelperTypeReference : TypeReference<StorageHelper>()
