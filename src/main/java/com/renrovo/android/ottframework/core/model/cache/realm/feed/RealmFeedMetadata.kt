package com.renrovo.android.ottframework.core.model.cache.realm.feed

import io.realm.Oa
import io.realm.T

open class RealmFeedMetadata(
  refreshInterval: Int? = null,
  analyticsPayload: String? = null
) : T(), Oa {

    /**
     * Null by default, so readers must handle a missing interval.
     */
    var refreshInterval: Int? = refreshInterval
    var analyticsPayload: String? = analyticsPayload
}
