package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.Sa
import io.realm.T

/**
 * Empty-string defaults allow construction with no arguments, and none of these fields is ever
 * null.
 */
open class RealmImage @JvmOverloads constructor(
  rel: String = "",
  href: String = "",
  type: String = ""
) : T(), Sa {

    var rel: String = rel
    var href: String = href
    var type: String = type
}
