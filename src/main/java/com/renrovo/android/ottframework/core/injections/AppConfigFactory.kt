/*
 * Each call resolves the untagged ConfigProvider from the container and returns its config
 * property. AppConfig therefore always follows whatever ConfigProvider is bound to.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.dto.AppConfig

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object AppConfigFactory : (NoArgSimpleBindingKodein<*>) -> AppConfig {
    /**
     * Exposes only ConfigProvider's config property, read again on every invocation.
     */
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = receiver
            .dkodein
            .Instance(TT(AppConfigConfigProviderToken()), null)
            .config
}
