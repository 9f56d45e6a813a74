/*
 * Type token for the RealmCache passed first to ConfigProvider's constructor.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache

import org.kodein.di.TypeReference

internal class ConfigProviderRealmCacheToken : TypeReference<RealmCache>()
