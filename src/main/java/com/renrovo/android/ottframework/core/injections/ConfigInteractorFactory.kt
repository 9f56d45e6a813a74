/*
 * Builds a ConfigInteractor for a Kodein no-argument binding. It looks up a tagged String, a
 * tagged Locale and the untagged AppStorage from the binding's direct container, then passes them
 * to the constructor in that order.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

import java.util.Locale

internal object ConfigInteractorFactory : (NoArgSimpleBindingKodein<*>) -> ConfigInteractor {
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): ConfigInteractor {
        // These tags must match the tags used at binding time exactly, or the lookup fails.
        val configName: String = receiver.dkodein.Instance(TT(ConfigInteractorStringToken()), "configName")
        val locale: Locale = receiver.dkodein.Instance(TT(ConfigInteractorLocaleToken()), "locale")
        val storage: AppStorage = receiver.dkodein.Instance(TT(ConfigInteractorAppStorageToken()), null)
        return ConfigInteractor(configName, locale, storage)
    }
}
