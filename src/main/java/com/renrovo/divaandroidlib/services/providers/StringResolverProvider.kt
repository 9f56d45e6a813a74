/*
 * Holds resolver entries in a concurrent map keyed by lower-cased name and fills the {…}
 * placeholders of templates from them. The constructor seeds the platform, device, culture,
 * version and session entries; addParam, addCSParam, fromMap and loadParamsFromVideoData add more.
 * The maps passed to resolve take precedence over stored entries for that call but are never
 * stored. run.random, run.time and run.timeMillis are computed again for each placeholder.
 */
package com.renrovo.divaandroidlib.services.providers

import android.content.Context
import com.renrovo.divaandroidlib.BuildConfig
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.StringResolverService
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The player's resolver: the platform (p.*), device culture (d.culture), library version (diva.*)
 * and session (run.*) entries, the host's custom params and the current video's (v.*) entries.
 */
class StringResolverProvider(context: Context) : StringResolverService {
    override var disposables = listOf<Disposable>()

    /**
     * Keys are always lower case, because every write goes through addParam and every read
     * lower-cases the key, and values are never empty.
     */
    private val entries = ConcurrentHashMap<String, String>()

    init {
        val isTv = Commons.Android.isTv(context)
        addParam("p.platform", "Android")
        // TVs report "TV" in place of the device name.
        addParam("p.device", if (isTv) "TV" else Commons.Android.deviceName())
        addParam("d.culture", Locale.getDefault().toLanguageTag())
        addParam("diva.MajorVersion", BuildConfig.DIVA_MAJOR_VERSION)
        addParam("diva.MinorVersion", BuildConfig.DIVA_MINOR_VERSION)
        addParam("diva.PatchVersion", BuildConfig.DIVA_PATCH_VERSION)
        // The session id stays fixed for this resolver's lifetime.
        addParam("run.sessionID", UUID.randomUUID().toString())
    }

    override fun resolve(template: String?): String = resolveWith(template, emptyMap())

    /**
     * A null value adds no override, so the stored entry or the fallback is used.
     */
    override fun resolve(template: String?, key: String, value: String?): String =
            resolveWith(template, if (value == null) emptyMap() else mapOf(key.toLowerCase(Locale.ROOT) to value))

    override fun resolve(template: String?, params: Map<String, String?>): String =
            resolveWith(template, params.mapNotNull { (k, v) -> v?.let { k.toLowerCase(Locale.ROOT) to it } }.toMap())

    private fun resolveWith(template: String?, extra: Map<String, String>): String {
        if (template == null) return ""
        // The regex takes the innermost braces with no brace inside, and text outside placeholders
        // is kept as it is.
        return PLACEHOLDER.replace(template) { match ->
            val placeholder = match.groupValues[1]
            // A comma before the colon means there is no flag: for "{v.id,a:b}" the key is "v.id"
            // and the fallback is "a:b", while for "{n:v.title,none}" the flag is "n", the key is
            // "v.title" and the fallback is "none".
            val colon = placeholder.indexOf(':').let { c -> if (placeholder.indexOf(',') in 0 until c) -1 else c }
            // Any flag other than "n" (in either case) still encodes; "{x:key}" reads the key
            // "key" and encodes its value.
            val encode = colon < 0 || !placeholder.substring(0, colon).equals("n", ignoreCase = true)
            val body = if (colon < 0) placeholder else placeholder.substring(colon + 1)
            val comma = body.indexOf(',')
            val key = (if (comma < 0) body else body.substring(0, comma)).toLowerCase(Locale.ROOT)
            val fallback = if (comma < 0) UNDEFINED else body.substring(comma + 1)
            // A value from the per-call map is used even when it is empty.
            val value = when (key) {
                "run.random" -> Math.round(Math.random() * 1000000).toString()
                "run.time" -> (System.currentTimeMillis() / 1000L).toString()
                "run.timemillis" -> System.currentTimeMillis().toString()
                else -> extra[key] ?: entries[key]?.takeIf { it.isNotEmpty() } ?: fallback
            }
            // URLEncoder uses form encoding, which turns spaces into "+". A literal "+" is encoded
            // as %2B, so this replace only turns those spaces into %20: "a b" becomes "a%20b".
            if (encode) URLEncoder.encode(value, "UTF-8").replace("+", "%20") else value
        }
    }

    /** Empty or null values are ignored and keep what was there. */
    override fun addParam(key: String, value: String?) {
        // Keys are lower-cased, so "v.assetID" and "v.assetid" are the same entry.
        if (value != null && value.isNotEmpty()) entries[key.toLowerCase(Locale.ROOT)] = value
    }

    /** A host's custom setting is read as {Settings.<key>}. */
    override fun addCSParam(key: String, value: String?) = addParam("Settings.$key", value)

    override fun removeParam(key: String) {
        entries.remove(key.toLowerCase(Locale.ROOT))
    }

    override fun loadParamsFromVideoData(videoData: VideoDataModel) {
        // addParam skips null fields, so their placeholders fall back instead of showing a value.
        val values = mapOf(
                "v.id" to videoData.videoId, "v.title" to videoData.title, "v.description" to videoData.videoDescription,
                "v.kind" to videoData.kind, "v.assetID" to videoData.assetId, "v.eventID" to videoData.eventId,
                "v.area" to videoData.area, "v.section" to videoData.section, "v.tournament" to videoData.tournament,
                "v.lang" to videoData.lang, "v.publicationDate" to videoData.publicationDate, "v.thumbnailUrl" to videoData.thumbnailUrl,
                "v.camID" to videoData.camId, "v.alternateID" to videoData.alternateId, "v.tags" to videoData.tags,
                "v.assetState" to videoData.assetState.toString(),
                "v.category1" to videoData.category1, "v.category2" to videoData.category2, "v.category3" to videoData.category3,
                "v.category4" to videoData.category4, "v.category5" to videoData.category5, "v.category6" to videoData.category6,
                "v.category7" to videoData.category7, "v.category8" to videoData.category8, "v.category9" to videoData.category9,
                "v.category10" to videoData.category10)
        // The previous video's fields go, so one this video lacks keeps no stale value. The
        // engine's own v.id and v.currentChapterTitle, set apart from the video data, stay.
        entries.keys.removeAll { it.startsWith("v.") && it != "v.id" && it != "v.currentchaptertitle" }
        values.forEach { (k, v) -> addParam(k, v) }
        // The custom attributes are added last, so an attribute named "title" overrides the
        // video's own v.title.
        videoData.customAttributes.forEach { (k, v) -> addParam("v.$k", v) }
    }

    /**
     * This is a snapshot copy, and later changes to the entries do not reach it.
     */
    override fun toMap(): Map<String, String> = HashMap(entries)

    /**
     * The map is merged into the existing entries without clearing them, and empty values are
     * skipped.
     */
    override fun fromMap(map: Map<String, String>) {
        map.forEach { (k, v) -> addParam(k, v) }
    }

    override fun isEmpty(): Boolean = entries.isEmpty()

    override fun dispose() {
        super.dispose()
        entries.clear()
    }

    companion object {
        private const val UNDEFINED = "undefined"
        private val PLACEHOLDER = Regex("\\{([^{}]*)\\}")
    }
}
