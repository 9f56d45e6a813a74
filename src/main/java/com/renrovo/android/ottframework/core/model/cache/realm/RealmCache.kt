/*
 * Implements the cache on a Realm database: each public method that touches storage opens a Realm
 * from the injected configuration and closes it through use, converting results with per-type
 * mappers before it closes. Vocabulary, config, feeds and the user JSON go through save, which
 * deletes older rows of the same type and key before inserting. Vocabulary and feeds carry an
 * absolute expiry time; the normal getters return null for an expired row, while the forced
 * getters ignore expiry. Scheduled downloads are keyed by video id plus type code and are added
 * only once per key.
 */
package com.renrovo.android.ottframework.core.model.cache.realm

import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.api.reponses.config.ResponseConfig
import com.renrovo.android.ottframework.core.api.reponses.feed.ResponseFeed
import com.renrovo.android.ottframework.core.model.cache.Cache
import com.renrovo.android.ottframework.core.model.cache.realm.config.ConfigMapper
import com.renrovo.android.ottframework.core.model.cache.realm.config.RealmConfig
import com.renrovo.android.ottframework.core.model.cache.realm.feed.FeedMapper
import com.renrovo.android.ottframework.core.model.cache.realm.feed.RealmFeed
import com.renrovo.android.ottframework.core.model.cache.realm.primitives.RealmKeyString
import com.renrovo.android.ottframework.core.model.cache.realm.scheduledDownloads.RealmScheduledDownloadItem
import com.renrovo.android.ottframework.core.model.cache.realm.scheduledDownloads.ScheduledDownloadsMapper
import com.renrovo.android.ottframework.core.model.cache.realm.vocabulary.RealmVocabulary
import com.renrovo.android.ottframework.core.model.cache.realm.vocabulary.VocabularyMapper
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel
import io.realm.RealmObject

/**
 * The RealmConfiguration opens every Realm instance; the Gson parses stored user JSON and is
 * handed to the feed mapper.
 */
internal class RealmCache(private val realmConfig: RealmConfiguration, private val gson: Gson) : Cache {
    private val configMapper = ConfigMapper()
    private val feedMapper = FeedMapper(gson)
    private val vocabularyMapper = VocabularyMapper()
    private val scheduledDownloadsMapper = ScheduledDownloadsMapper()

    override fun saveVocabulary(vocabulary: ResponseVocabulary) {
        // A response without vocabulary data is not saved, so the previously cached vocabulary
        // stays in place.
        if (vocabulary.vocabulary != null) {
            val expireTime = calculateExpireTime(vocabulary.cacheSeconds)
            // Stored under one fixed key, so each save replaces the single vocabulary row.
            val realmVocabulary = vocabularyMapper.convertToRealm(vocabulary = vocabulary, key = "", cacheExpireTime = expireTime)
            save(realmVocabulary, "")
        }
    }

    override fun getVocabulary(): ResponseVocabulary? {
        // Because withRealm and use are inline, return null here leaves getVocabulary directly,
        // while use still closes the Realm.
        return withRealm { realm ->
            val realmVocabulary = realm.checkCache<RealmVocabulary>() ?: return null
            // Converted inside the block, as Realm objects cannot be read once their Realm is
            // closed.
            return vocabularyMapper.convertFromRealm(realmVocabulary)
        }
    }

    override fun getForcedVocabulary(): ResponseVocabulary? {
        // Skips the expiry check, so a vocabulary past its cacheExpireTime is still returned.
        return withRealm { realm ->
            val realmVocabulary = realm.where(RealmVocabulary::class.java).findFirst() ?: return null
            return vocabularyMapper.convertFromRealm(realmVocabulary)
        }
    }

    override fun saveUserResponse(user: JsonElement) {
        // The user JSON is stored as its string form under the user key and parsed back with Gson
        // on read.
        save(RealmKeyString(KEY_USER, user.toString()), KEY_USER)
    }

    override fun getUserResponse(): JsonElement? {
        return withRealm { realm ->
            val realmKeyString = realm.where(RealmKeyString::class.java)
                    .equalTo("key", KEY_USER)
                    .findFirst() ?: return null
            return gson.fromJson(realmKeyString.value, JsonElement::class.java)
        }
    }

    override fun clearUser() {
        Realm.getInstance(realmConfig).use { realm ->
            realm.transaction {
                val findAll = realm.where(RealmKeyString::class.java)
                        .equalTo("key", KEY_USER)
                        .findAll()
                // Deletes every row with the user key, so duplicates go too.
                findAll.deleteAllFromRealm()
            }
        }
    }

    override fun saveConfig(config: ResponseConfig) {
        val expireTime = calculateExpireTime(config.cacheSeconds)
        // This local realmConfig shadows the RealmConfiguration property only inside this method;
        // save still opens Realm with the property.
        val realmConfig = configMapper.convertToRealm(response = config, key = "", cacheTime = expireTime)
        save(realmConfig, "")
    }

    override fun getConfig(): ResponseConfig? {
        // Reads the first config row without checkCache, so the expiry computed in saveConfig is
        // not compared here.
        return withRealm { realm ->
            val realmConfig = realm.where(RealmConfig::class.java).findFirst() ?: return null
            return configMapper.convertFromRealm(realmConfig)
        }
    }

    override fun saveFeed(url: String, feed: ResponseFeed) {
        // A missing metadata or refreshInterval gives 0 seconds, so the feed expires at save time;
        // a refreshInterval of 300 gives now plus 300000 ms.
        val expireTime = calculateExpireTime(feed.metadata?.refreshInterval ?: 0)
        save(feedMapper.convertToRealm(response = feed, key = url, cacheExpireTime = expireTime), url)
    }

    override fun getFeed(url: String): ResponseFeed? {
        // The URL is the row key; an expired feed yields null here, while getForcedFeed still
        // returns it.
        return withRealm { realm ->
            val realmFeed = realm.checkCache<RealmFeed>(url) ?: return null
            return feedMapper.convertFromRealm(realmFeed)
        }
    }

    override fun getForcedFeed(url: String): ResponseFeed? {
        return withRealm { realm ->
            val realmFeed = realm.where(RealmFeed::class.java)
                .equalTo("key", url)
                .findFirst() ?: return null
            return feedMapper.convertFromRealm(realmFeed)
        }
    }

    override fun saveScheduledVideo(item: DownloadableVideo) : Boolean {
        return Realm.getInstance(realmConfig).use { realm ->
            val key = createVideoKey(item)
            // An existing row with the same id-plus-type key makes the call return false without
            // writing.
            val result = findScheduledVideo(realm, item)
            if (result == null) {
                //Add
                realm.beginTransaction()
                // Expiry is passed as 0 because scheduled items are found by key only, never
                // through checkCache.
                realm.copyToRealm(scheduledDownloadsMapper.convertToRealm(item, key, 0L))
                realm.commitTransaction()
                true
            }
            else {
                false
            }
        }
    }

    override fun getScheduledVideosList() : List<DownloadableVideo> {
        return withRealm { realm ->
            val result = realm.where(RealmScheduledDownloadItem::class.java).findAll()
            // An empty table gives an empty list; otherwise each row is mapped while the Realm is
            // still open.
            if (!result.isNullOrEmpty()) {
                val response = mutableListOf<DownloadableVideo>()
                result.forEach { realmItem ->
                    val responseFromRealm = scheduledDownloadsMapper.convertFromRealm(realmItem)
                    response.add(responseFromRealm)
                }
                response
            } else {
                emptyList()
            }
        }
    }

    override fun removeScheduledVideos() {
        Realm.getInstance(realmConfig).use { realm ->
            realm.transaction {
                realm.where(RealmScheduledDownloadItem::class.java).findAll().deleteAllFromRealm()
            }
        }
    }

    override fun removeScheduledVideo(video: DownloadableVideo) {
        Realm.getInstance(realmConfig).use { realm ->
            realm.transaction {
                // A video that is not stored is ignored, leaving the transaction empty.
                findScheduledVideo(realm, video)?.deleteFromRealm()
            }
        }
    }

    // checkCache

    private inline fun <reified T> Realm.checkCache(key: String? = null): T? where T : RealmModel, T: CachedEntity {
        // The check is inclusive: a row whose cacheExpireTime equals the current millisecond is
        // still returned.
        return findFirst<T>(key)?.takeIf { System.currentTimeMillis() <= it.cacheExpireTime }
    }

    // find first

    private inline fun <reified T : RealmModel> Realm.findFirst(key: String? = null): T? {
        val query = where(T::class.java)
        // With no key, the first row of the type is returned whatever its key.
        if (key != null) {
            query.equalTo("key", key)
        }
        return query.findFirst()
    }

    // find video

    private fun findScheduledVideo(realm: Realm, video: DownloadableVideo) : RealmScheduledDownloadItem? {
        // Builds the key the same way saveScheduledVideo does, so lookups match on id plus
        // typeCode.
        return realm.where(RealmScheduledDownloadItem::class.java)
            .equalTo(RealmScheduledDownloadItem::key.name, createVideoKey(video))
            .findFirst()
    }

    // save realm object

    private fun save(value: RealmObject, key: String) {
        // The query uses the runtime class of value, and delete and insert share one transaction,
        // so they commit together.
        Realm.getInstance(realmConfig).use { realm ->
            realm.transaction {
                // The rows saved before under the same key are replaced, as reads take the first row.
                where(value.javaClass).equalTo("key", key).findAll().deleteAllFromRealm()
                copyToRealm(value)
            }
        }
    }

    private fun calculateExpireTime(cacheSeconds: Int): Long {
        // Widening to Long before multiplying avoids Int overflow: 3,000,000 seconds is
        // 3,000,000,000 ms, above Int.MAX_VALUE.
        return System.currentTimeMillis() + cacheSeconds.toLong() * MILLISECONDS_IN_SECOND
    }

    // create video key

    private fun createVideoKey(video: DownloadableVideo) : String {
        // For id "42" and typeCode "HD" the key is "42HD"; without a typeCode entry, the key is
        // the id alone.
        return video.id + (video.videoInfo["typeCode"] ?: "")
    }

    /**
     * The block runs with the Realm as receiver, so save can call where and copyToRealm directly.
     */
    private inline fun Realm.transaction(transaction: Realm.() -> Unit) {
        beginTransaction()
        transaction()
        commitTransaction()
    }

    private inline fun <T> withRealm(block: (Realm) -> T): T {
        // use closes the Realm after block returns or throws, and inlining lets callers return
        // early from inside the block.
        return Realm.getInstance(realmConfig).use { realm -> block(realm) }
    }

    companion object {
        private const val MILLISECONDS_IN_SECOND = 1000
        private const val KEY_USER = "user"
    }
}
