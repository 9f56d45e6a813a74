/*
 * Named Kodein TypeReference subclass that yields the DivaAnalyticsListener type at runtime.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.player.DivaAnalyticsListener
import org.kodein.di.TypeReference

class DivaAnalyticsListenerTypeRef: TypeReference<DivaAnalyticsListener>()
