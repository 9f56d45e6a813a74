/*
 * Obtains a Context and a Gson by type from the direct Kodein view and hands RealmCache
 * construction to buildCache.
 */
package com.renrovo.android.ottframework.core.injections

import android.content.Context
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.google.gson.Gson
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.bindings.NoArgSimpleBindingKodein

internal object RealmCacheFactory : (NoArgSimpleBindingKodein<*>) -> RealmCache {
    override fun invoke(p1: NoArgSimpleBindingKodein<*>): RealmCache {
        // Both arguments are resolved in order, Context first and then Gson, before buildCache
        // runs.
        return buildCache(
            p1.dkodein.Instance(TT(object : TypeReference<Context>() {}), null),
            p1.dkodein.Instance(TT(object : TypeReference<Gson>() {}), null)
        )
    }
}
