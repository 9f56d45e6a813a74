package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.api.rxjava.repository.EntitlementErrorParser
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.renrovo.android.ottframework.core.settings.AppStorage
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p
import retrofit2.Retrofit

internal object RepositoryProvider: (p<*>) -> Repository {
    override fun invoke(it: p<*>) = with(it.a()) {
        // The arguments are positional, so this order must match buildRepository: cache, storage,
        // Retrofit, client id, fake feeds, config, error parser.
        buildRepository(a(fa.a(object : U<RealmCache>() {}), null),
                a(fa.a(object : U<AppStorage>() {}), null),
                a(fa.a(object : U<Retrofit>() {}), null),
                a(fa.a(object : U<String>() {}), "authenticationClientId"),
                a(fa.a(object : U<FakeFeeds>() {}), null),
                a(fa.a(object : U<AppConfigWrapper>() {}), null),
                a(fa.a(object : U<EntitlementErrorParser>() {}), null))
    }
}
