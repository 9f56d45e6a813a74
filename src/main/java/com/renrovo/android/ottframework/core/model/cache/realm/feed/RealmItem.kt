package com.renrovo.android.ottframework.core.model.cache.realm.feed

import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmString
import io.realm.O
import io.realm.T
import io.realm.Ua

/**
 * Only category and visibility can be null. Every other field defaults to an empty string, or to a
 * new empty list for each instance.
 */
open class RealmItem @JvmOverloads constructor(
  id: String = "",
  title: String = "",
  subtitle: String = "",
  linkTitle: String = "",
  displayType: String = "",
  description: String = "",
  category: RealmCategory? = null,
  dateTime: String = "",
  tags: O<RealmString> = O(),
  extensions: O<RealmString> = O(),
  links: O<RealmLink> = O(),
  images: O<RealmImage> = O(),
  stateLabel: String = "",
  visibility: String? = null
) : T(), Ua {

    var id: String = id
    var title: String = title
    var subtitle: String = subtitle
    var linkTitle: String = linkTitle
    var displayType: String = displayType
    var description: String = description
    var category: RealmCategory? = category
    /**
     * Stored as the raw string; nothing here parses it as a date.
     */
    var dateTime: String = dateTime
    var tags = tags
    var extensions = extensions
    var links = links
    var images = images
    var stateLabel: String = stateLabel
    var visibility: String? = visibility
}
