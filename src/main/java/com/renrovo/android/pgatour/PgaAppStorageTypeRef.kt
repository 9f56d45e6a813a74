/*
 * Type token for looking up the PgaAppStorage binding in Kodein.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import org.kodein.di.TypeReference

class PgaAppStorageTypeRef : TypeReference<PgaAppStorage>()
