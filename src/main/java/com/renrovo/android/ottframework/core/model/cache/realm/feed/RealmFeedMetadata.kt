/*
 * Stores optional feed-level settings as a Realm object linked from RealmFeed: a refresh interval
 * and an analytics payload kept as a plain string.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmFeedMetadataRealmProxyInterface
import io.realm.RealmObject

open class RealmFeedMetadata(
  refreshInterval: Int? = null,
  analyticsPayload: String? = null
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmFeedMetadataRealmProxyInterface {

    /**
     * Nullable, so an absent interval is stored as null rather than 0.
     */
    var refreshInterval: Int? = refreshInterval
    var analyticsPayload: String? = analyticsPayload
}
