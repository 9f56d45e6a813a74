package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import h.b.a.U

/**
 * Records FavoriteTeamInteractor as the superclass type argument; instances are stateless.
 */
class FavoriteTeamInteractorTypeReference() : U<FavoriteTeamInteractor>()
