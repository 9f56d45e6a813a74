/*
 * Captures FavoriteTeamInteractor as a Kodein TypeReference so its binding can be resolved by
 * type.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import org.kodein.di.TypeReference

class FavoriteTeamInteractorTypeReference() : TypeReference<FavoriteTeamInteractor>()
