package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.injections.buildStringResolver
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider

import h.b.a.b.p
import h.b.a.fa

object StringResolverProvider : (p<*>) -> StringResolver {

    override fun invoke(`the KodeinReceiver`: p<*>): StringResolver {
        // All three inputs are fetched before buildStringResolver runs, and a new resolver results
        // from each call.
        val defaultResolutionsProvider: DefaultResolutionsProvider = `the KodeinReceiver`.a().a(fa.a(ResolutionsProviderType()), null)
        val appStorage: AppStorage = `the KodeinReceiver`.a().a(fa.a(SettingsAppStorageType()), null)
        val formatterProcessor: FormatterProcessor = `the KodeinReceiver`.a().a(fa.a(FormatterProcessorType()), null)
        // Named arguments keep the two provider-like parameters from being swapped.
        return buildStringResolver(
            resolutionsProvider = defaultResolutionsProvider,
            appStorage = appStorage,
            formatterProcessor = formatterProcessor
        )
    }
}
