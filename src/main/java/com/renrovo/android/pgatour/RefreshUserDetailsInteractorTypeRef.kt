/*
 * Named Kodein TypeReference subclass that yields the RefreshUserDetailsInteractor type at runtime
 * lookups.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor
import org.kodein.di.TypeReference

class RefreshUserDetailsInteractorTypeRef: TypeReference<RefreshUserDetailsInteractor>()
