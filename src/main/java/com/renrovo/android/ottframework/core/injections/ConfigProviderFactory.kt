/*
 * Builds a ConfigProvider from three container lookups: the Realm cache, the config queries that
 * buildConfigQueries creates from a tagged Retrofit, and the config interactor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.interactors.ConfigProvider

import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

/**
 * Only the Retrofit lookup carries a tag, so the cache and the interactor need untagged bindings.
 */
internal object ConfigProviderFactory : (NoArgSimpleBindingKodein<*>) -> ConfigProvider {
    // The queries are built on the Retrofit instance bound under the "SIMPLE_RETROFIT" tag.
    override fun invoke(receiver: NoArgSimpleBindingKodein<*>) = ConfigProvider(
            receiver.dkodein.Instance(TT(ConfigProviderRealmCacheToken()), null),
            buildConfigQueries(receiver.dkodein.Instance(TT(ConfigProviderRetrofitToken()), "SIMPLE_RETROFIT")),
            receiver.dkodein.Instance(TT(ConfigProviderConfigInteractorToken()), null))
}
