/*
 * Persists one feed in the Realm cache, keeping its scalar fields alongside linked sections,
 * optional metadata and an optional principal partner, while CachedEntity supplies the expiry
 * timestamp.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import com.renrovo.android.ottframework.core.model.cache.realm.CachedEntity
import com.renrovo.android.ottframework.core.model.cache.realm.principlePartners.RealmPrincipalPartner
import io.realm.RealmList
import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmFeedRealmProxyInterface
import io.realm.RealmObject

/**
 * Every constructor parameter has a default, so Kotlin also provides a no-argument constructor,
 * which Realm uses to create instances; cacheExpireTime starts at 0.
 */
open class RealmFeed(
  key: String = "",
  id: String? = null,
  title: String = "",
  version: String? = null,
  buildDate: String? = null,
  sections: RealmList<RealmSection> = RealmList(),
  override var cacheExpireTime: Long = 0,
  metadata: RealmFeedMetadata? = null,
  principalPartner: RealmPrincipalPartner? = null
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmFeedRealmProxyInterface, CachedEntity {

    var key: String = key
    var id: String? = id
    var title: String = title
    var version: String? = version
    var buildDate: String? = buildDate
    /**
     * Defaults to an empty RealmList rather than null, so callers can append sections without a
     * null check.
     */
    var sections: RealmList<RealmSection> = sections
    var metadata: RealmFeedMetadata? = metadata
    var principalPartner: RealmPrincipalPartner? = principalPartner
}
