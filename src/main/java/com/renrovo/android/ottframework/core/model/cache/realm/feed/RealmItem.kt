/*
 * Stores one feed entry in Realm. It holds text fields and an optional category, plus four
 * RealmLists for tags, extensions, links and images, with the string lists wrapped in RealmString
 * objects. Every parameter has a default, so an item can be built empty and filled in field by
 * field.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.feed

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmItemRealmProxyInterface

open class RealmItem @JvmOverloads constructor(
  id: String = "",
  title: String = "",
  subtitle: String = "",
  linkTitle: String = "",
  displayType: String = "",
  description: String = "",
  category: RealmCategory? = null,
  dateTime: String = "",
  tags: RealmList<RealmString> = RealmList(),
  extensions: RealmList<RealmString> = RealmList(),
  links: RealmList<RealmLink> = RealmList(),
  images: RealmList<RealmImage> = RealmList(),
  stateLabel: String = "",
  visibility: String? = null
) : RealmObject(), com_renrovo_android_ottframework_core_model_cache_realm_feed_RealmItemRealmProxyInterface {

    var id: String = id
    var title: String = title
    var subtitle: String = subtitle
    var linkTitle: String = linkTitle
    var displayType: String = displayType
    var description: String = description
    var category: RealmCategory? = category
    var dateTime: String = dateTime
    /**
     * The type is inferred from the parameter as RealmList<RealmString>, so each tag is a
     * RealmString object rather than a bare String; extensions below work the same way.
     */
    var tags = tags
    var extensions = extensions
    var links = links
    var images = images
    var stateLabel: String = stateLabel
    /**
     * This is the only nullable text field; every other string here defaults to an empty string.
     */
    var visibility: String? = visibility
}
