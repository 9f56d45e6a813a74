// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.feed.RealmItem
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.feed.*
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString

interface com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmItemRealmProxyInterface {
}
