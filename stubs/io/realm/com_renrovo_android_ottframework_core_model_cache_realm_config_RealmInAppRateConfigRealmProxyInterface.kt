// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.config.RealmInAppRateConfig
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.config.*


interface com_renrovo_android_ottframework_core_model_cache_realm_config_RealmInAppRateConfigRealmProxyInterface {
    fun `realmGet$count`(): Int
    fun `realmSet$count`(count: Int)
    fun `realmGet$minPlaybackTime`(): Int
    fun `realmSet$minPlaybackTime`(minPlaybackTime: Int)
    fun `realmGet$minBitrate`(): Int
    fun `realmSet$minBitrate`(minBitrate: Int)
    fun `realmGet$supportEmail`(): String
    fun `realmSet$supportEmail`(supportEmail: String)
    fun `realmGet$supportSubject`(): String
    fun `realmSet$supportSubject`(supportSubject: String)
}
