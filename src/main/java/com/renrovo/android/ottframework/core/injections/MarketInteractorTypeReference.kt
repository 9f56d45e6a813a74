/*
 * Captures MarketInteractor as a Kodein TypeReference so its binding can be resolved.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import org.kodein.di.TypeReference

class MarketInteractorTypeReference() : TypeReference<MarketInteractor>()
