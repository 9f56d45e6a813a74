/*
 * Captures PermissionsInteractor as a Kodein TypeReference so its binding can be resolved by type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor
import org.kodein.di.TypeReference

class PermissionsInteractorTypeReference() : TypeReference<PermissionsInteractor>()
