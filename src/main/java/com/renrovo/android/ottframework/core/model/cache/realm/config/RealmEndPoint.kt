/*
 * Realm record describing one endpoint by type, URL and verb, each defaulting to an empty string.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import io.realm.RealmObject

open class RealmEndPoint @JvmOverloads constructor(
    var type: String = "",
    var url: String = "",
    var verb: String = ""
) : RealmObject()
