package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.RefreshUserDetailsInteractor

import h.b.a.U

/**
 * Carries RefreshUserDetailsInteractor as its fixed type argument.
 */
class AuthRefreshUserDetailsTypeReference : U<RefreshUserDetailsInteractor>()
