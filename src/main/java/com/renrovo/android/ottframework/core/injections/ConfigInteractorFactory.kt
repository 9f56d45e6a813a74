package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigInteractor
import com.renrovo.android.ottframework.core.settings.AppStorage

import h.b.a.b.p
import h.b.a.fa

import java.util.Locale

internal object ConfigInteractorFactory : (p<out Any>) -> ConfigInteractor {
    override fun invoke(receiver: p<out Any>): ConfigInteractor {
        // Only the String and Locale lookups pass a name; the AppStorage lookup passes null.
        val configName: String = receiver.a().a(fa.a(ConfigInteractorStringToken()), "configName")
        val locale: Locale = receiver.a().a(fa.a(ConfigInteractorLocaleToken()), "locale")
        val storage: AppStorage = receiver.a().a(fa.a(ConfigInteractorAppStorageToken()), null)
        return ConfigInteractor(configName, locale, storage)
    }
}
