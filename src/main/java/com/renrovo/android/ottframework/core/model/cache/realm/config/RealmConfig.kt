/*
 * Stores a configuration record in Realm with a version, a list of environments and a cache expiry
 * time for CachedEntity.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.config

import com.renrovo.android.ottframework.core.model.cache.realm.CachedEntity
import io.realm.RealmList
import io.realm.RealmObject

open class RealmConfig @JvmOverloads constructor(
    private var key: String = "",
    var version: String = "",
    var environments: RealmList<RealmEnvironment> = RealmList(),
    override var cacheExpireTime : Long = 0L
) : RealmObject(), CachedEntity
