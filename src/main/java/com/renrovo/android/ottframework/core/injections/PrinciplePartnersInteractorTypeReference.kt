/*
 * Captures PrinciplePartnersInteractor as a Kodein TypeReference so its binding can be resolved by
 * type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.PrinciplePartnersInteractor
import org.kodein.di.TypeReference

class PrinciplePartnersInteractorTypeReference() : TypeReference<PrinciplePartnersInteractor>()
