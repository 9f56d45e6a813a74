/*
 * Named Kodein TypeReference subclass that yields the PgaRepository type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.api.PgaRepository
import org.kodein.di.TypeReference

class PgaRepositoryTypeRef: TypeReference<PgaRepository>()
