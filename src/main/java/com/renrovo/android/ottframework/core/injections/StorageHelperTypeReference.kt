/*
 * Captures StorageHelper as a Kodein TypeReference for lookups by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.offlinevideo.storage.StorageHelper
import org.kodein.di.TypeReference

class StorageHelperTypeReference() : TypeReference<StorageHelper>()
