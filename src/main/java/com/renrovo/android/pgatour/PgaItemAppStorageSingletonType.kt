/*
 * Kodein TypeReference subclass that captures PgaItemAppStorage as a runtime type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage

import org.kodein.di.TypeReference

class PgaItemAppStorageSingletonType :
    TypeReference<PgaItemAppStorage>() {}
