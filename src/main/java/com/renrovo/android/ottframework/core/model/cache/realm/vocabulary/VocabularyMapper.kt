/*
 * Converts vocabularies between the API response form and the Realm cache form, turning the cached
 * entity list into a map and back.
 */
package com.renrovo.android.ottframework.core.model.cache.realm.vocabulary

import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.model.cache.realm.RealmMapper
import com.renrovo.android.ottframework.core.utils.toMap
import com.renrovo.android.ottframework.core.utils.toRealm

class VocabularyMapper : RealmMapper<ResponseVocabulary, RealmVocabulary> {

    override fun convertFromRealm(realm: RealmVocabulary) =
            ResponseVocabulary(realm.entities.toMap())

    /**
     * The key and expiry time come only from the caller, since the response itself carries just
     * the vocabulary map.
     */
    override fun convertToRealm(vocabulary: ResponseVocabulary, key: String, cacheExpireTime: Long) =
            RealmVocabulary(key = key, entities = vocabulary.vocabulary.toRealm(), cacheExpireTime = cacheExpireTime)
}
