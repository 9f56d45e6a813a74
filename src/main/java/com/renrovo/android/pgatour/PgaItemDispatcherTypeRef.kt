/*
 * Named Kodein TypeReference subclass that yields the PgaItemDispatcher type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.items.PgaItemDispatcher
import org.kodein.di.TypeReference

class PgaItemDispatcherTypeRef: TypeReference<PgaItemDispatcher>()
