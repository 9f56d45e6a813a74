/*
 * Assembles the Repository by resolving seven dependencies from the container and passing them to
 * buildRepository. Every lookup is untagged except the String, which comes from the binding tagged
 * "authenticationClientId"; an untagged String binding would not match it.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.renrovo.android.ottframework.core.settings.AppStorage
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import retrofit2.Retrofit

internal object RepositoryProvider: (NoArgSimpleBindingKodein<*>) -> Repository {
    override fun invoke(it: NoArgSimpleBindingKodein<*>) = with(it.dkodein) {
        // Arguments go in by position: cache, storage, Retrofit, client id, fake feeds, config
        // wrapper, error parser. Reordering these lookups changes what each buildRepository
        // parameter receives.
        buildRepository(Instance(TT(object : TypeReference<RealmCache>() {}), null),
                Instance(TT(object : TypeReference<AppStorage>() {}), null),
                Instance(TT(object : TypeReference<Retrofit>() {}), null),
                Instance(TT(object : TypeReference<String>() {}), "authenticationClientId"),
                Instance(TT(object : TypeReference<FakeFeeds>() {}), null),
                Instance(TT(object : TypeReference<AppConfigWrapper>() {}), null),
                Instance(TT(object : TypeReference<EntitlementErrorParser>() {}), null))
    }
}
