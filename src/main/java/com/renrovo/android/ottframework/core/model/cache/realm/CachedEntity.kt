/*
 * Exposes a row's absolute expiry time in milliseconds since the epoch.
 */
package com.renrovo.android.ottframework.core.model.cache.realm

interface CachedEntity {
    var cacheExpireTime: Long
}
