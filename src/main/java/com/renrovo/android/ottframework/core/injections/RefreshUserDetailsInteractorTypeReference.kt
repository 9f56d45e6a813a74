/*
 * Captures RefreshUserDetailsInteractor as a Kodein TypeReference so its binding can be resolved
 * by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import org.kodein.di.TypeReference

class RefreshUserDetailsInteractorTypeReference() : TypeReference<RefreshUserDetailsInteractor>()
