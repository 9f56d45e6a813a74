package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.google.gson.Gson
import h.b.a.U
import h.b.a.fa
import h.b.a.b.p

internal object RealmCacheFactory : (p<Any>) -> RealmCache {
    override fun invoke(p1: p<Any>): RealmCache {
        // Both arguments are resolved from the container, Context first, before buildCache runs.
        return buildCache(
            p1.a().a(fa.a(object : U<Context>() {}), null),
            p1.a().a(fa.a(object : U<Gson>() {}), null)
        )
    }
}
