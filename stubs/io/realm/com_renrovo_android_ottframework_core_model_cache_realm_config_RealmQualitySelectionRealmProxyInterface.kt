// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.config.RealmQualitySelection
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.config.*


interface com_renrovo_android_ottframework_core_model_cache_realm_config_RealmQualitySelectionRealmProxyInterface {
    fun `realmGet$quality`(): Int
    fun `realmSet$quality`(quality: Int)
    fun `realmGet$label`(): String
    fun `realmSet$label`(label: String)
}
