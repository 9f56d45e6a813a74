/*
 * Builds the app's StringResolver by resolving a DefaultResolutionsProvider, the settings
 * AppStorage and a FormatterProcessor from the container. It passes them to the framework's
 * buildStringResolver. A new resolver is built on each call, while the three inputs are shared or
 * not as their own bindings define.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.foundation.strings.FormatterProcessor
import com.renrovo.android.foundation.strings.StringResolver
import com.renrovo.android.ottframework.core.injections.buildStringResolver
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.translations.DefaultResolutionsProvider

import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.TT

object StringResolverProvider : (NoArgSimpleBindingKodein<*>) -> StringResolver {

    override fun invoke(receiver: NoArgSimpleBindingKodein<*>): StringResolver {
        val defaultResolutionsProvider: DefaultResolutionsProvider = receiver.dkodein.Instance(TT(ResolutionsProviderType()), null)
        val appStorage: AppStorage = receiver.dkodein.Instance(TT(SettingsAppStorageType()), null)
        val formatterProcessor: FormatterProcessor = receiver.dkodein.Instance(TT(FormatterProcessorType()), null)
        // How the three inputs combine into string lookups is decided inside buildStringResolver,
        // not here.
        return buildStringResolver(
            resolutionsProvider = defaultResolutionsProvider,
            appStorage = appStorage,
            formatterProcessor = formatterProcessor
        )
    }
}
