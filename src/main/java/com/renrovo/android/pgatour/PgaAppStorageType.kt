/*
 * Type token for the PgaAppStorage binding that LoginInterceptorProvider resolves.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaAppStorage

import org.kodein.di.TypeReference

class PgaAppStorageType : TypeReference<PgaAppStorage>()
