// Stands in for the proxy interface that Realm's annotation processor generates for com.renrovo.android.ottframework.core.model.cache.realm.feed.RealmFeedMetadata
// (one realmGet$/realmSet$ pair per stored field).
package io.realm

import com.renrovo.android.ottframework.core.model.cache.realm.feed.*


interface com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmFeedMetadataRealmProxyInterface {
}
