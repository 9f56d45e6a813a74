// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.feed.RealmCategory
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.feed.*


interface com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmCategoryRealmProxyInterface {
    fun `realmGet$description`(): String
    fun `realmGet$id`(): String
    fun `realmGet$title`(): String
    fun `realmGet$type`(): String
    fun `realmSet$description`(description: String)
    fun `realmSet$id`(id: String)
    fun `realmSet$title`(title: String)
    fun `realmSet$type`(type: String)
}
