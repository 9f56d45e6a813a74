/*
 * Stores one image reference as a Realm object holding three strings, rel, href and type.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmImageRealmProxyInterface
import io.realm.RealmObject

open class RealmImage @JvmOverloads constructor(
  rel: String = "",
  href: String = "",
  type: String = ""
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmImageRealmProxyInterface {

    var rel: String = rel
    var href: String = href
    var type: String = type
}
