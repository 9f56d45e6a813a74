package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

/**
 * Each call resolves storage and config from the container by type and returns a new
 * FavoriteTeamInteractor built from them.
 */
internal object FavoriteTeamInteractorFactory : (p<Any>) -> FavoriteTeamInteractor {
    override fun invoke(p1: p<Any>): FavoriteTeamInteractor {
        val appStorage = p1.a().a(fa.a(object : U<AppStorage>() {}), null)
        val appConfig = p1.a().a(fa.a(object : U<AppConfig>() {}), null)

        return FavoriteTeamInteractor(appStorage, appConfig)
    }
}
