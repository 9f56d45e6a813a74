/*
 * Saves vocabularies through RealmCache and reads them back through new cache instances on the
 * same Realm configuration, checking expiry by cacheSeconds, forced reads, and that a second save
 * replaces the first.
 */
package com.renrovo.android.ottframework.core.model.cache

import android.content.Context
import com.renrovo.android.ottframework.core.api.reponses.ResponseVocabulary
import com.renrovo.android.ottframework.core.model.cache.realm.RealmCache
import com.google.gson.Gson
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The Realm cache as the repository uses it: vocabulary expiry and a vocabulary saved again. */
@RunWith(RobolectricTestRunner::class)
class RealmCacheTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Each call inits Realm and builds a new RealmCache, so a test's reads go through a different
     * instance from its save; deleteRealmIfMigrationNeeded drops the file on a schema change
     * rather than failing.
     */
    private fun cache(): RealmCache {
        Realm.init(context)
        return RealmCache(RealmConfiguration.Builder().schemaVersion(1).deleteRealmIfMigrationNeeded().build(), Gson())
    }

    @Test
    fun anExpiredVocabularyIsOnlyReadWhenForced() {
        // A cacheSeconds of -1 makes the entry already expired: getVocabulary gives null, while
        // getForcedVocabulary still returns the stored map.
        cache().saveVocabulary(ResponseVocabulary(mapOf("hello" to "Ciao"), cacheSeconds = -1))

        assertNull(cache().getVocabulary())
        assertEquals(mapOf("hello" to "Ciao"), cache().getForcedVocabulary()!!.vocabulary)
    }

    @Test
    fun aFreshVocabularyIsRead() {
        cache().saveVocabulary(ResponseVocabulary(mapOf("k" to "v"), cacheSeconds = 3600))
        assertEquals(mapOf("k" to "v"), cache().getVocabulary()!!.vocabulary)
    }

    @Test
    fun aVocabularySavedAgainIsReadAsTheNewOne() {
        cache().saveVocabulary(ResponseVocabulary(mapOf("k" to "old"), cacheSeconds = 3600))
        cache().saveVocabulary(ResponseVocabulary(mapOf("k" to "new"), cacheSeconds = 3600))
        // Only the second map is read back, so the earlier save is replaced rather than kept.
        assertEquals(mapOf("k" to "new"), cache().getVocabulary()!!.vocabulary)
    }
}
