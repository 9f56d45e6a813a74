/*
 * Supplies the app configuration. loadConfig fetches it from a URL, caches the raw response and
 * falls back to the cached copy on failure. The config property is built once, lazily, from the
 * cache.
 */
package com.renrovo.android.ottframework.core.interactors

import com.renrovo.android.ottframework.core.api.rxjava.ConfigQueries
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.HttpUrl

internal class ConfigProvider(
    private val cache: RealmCache,
    private val queries: ConfigQueries,
    private val configInteractor: ConfigInteractor
) {
    /**
     * Evaluated once: it throws if the cache is empty, and later loadConfig results do not change
     * it.
     */
    val config: AppConfig by lazy { configInteractor.buildAppConfig(cache.getConfig()!!) }

    /**
     * HttpUrl.get throws at call time on a malformed URL. If the fetch fails and nothing is
     * cached, the Single fails instead of emitting.
     */
    fun loadConfig(url: String): Single<AppConfig> = queries.getConfig(HttpUrl.get(url))
        .doOnSuccess { cache.saveConfig(it) }
        .onErrorReturn { cache.getConfig() }
        .subscribeOn(Schedulers.io())
        .map { configInteractor.buildAppConfig(it) }
}
