/*
 * Builds a FavoriteTeamInteractor from two untagged dependencies, AppStorage and AppConfig, each
 * looked up by type in the binding's direct Kodein view.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object FavoriteTeamInteractorFactory : (NoArgSimpleBindingKodein<*>) -> FavoriteTeamInteractor {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): FavoriteTeamInteractor {
        // Both lookups run before construction, so a missing binding for either type stops
        // creation before any interactor exists.
        val appStorage = p1.dkodein.Instance(TT(object : TypeReference<AppStorage>() {}), null)
        val appConfig = p1.dkodein.Instance(TT(object : TypeReference<AppConfig>() {}), null)

        // The argument order matches the constructor, with storage first and config second.
        return FavoriteTeamInteractor(appStorage, appConfig)
    }
}
