package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ReLoginInteractor

import h.b.a.U

/**
 * Token class typed with ReLoginInteractor, one of four ReLoginProvider tokens.
 */
internal class ReLoginProviderReLoginInteractorToken: U<ReLoginInteractor>()
