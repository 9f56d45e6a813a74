/*
 * Realm model that keeps a vocabulary's entries as a list of map elements under a string key,
 * together with the cache expiry time that CachedEntity requires.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.vocabulary

import com.renrovo.android.ottframework.core.model.cache.realm.CachedEntity
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmMapElement

import io.realm.RealmList
import io.realm.RealmObject

open class RealmVocabulary @JvmOverloads constructor(

        private var key: String = "",
        var entities: RealmList<RealmMapElement> = RealmList(),
        override var cacheExpireTime: Long = 0

): RealmObject(), CachedEntity
