/*
 * Runs signed entitlement and heartbeat requests for the current video and keeps their outcome.
 * check builds a property map from settings, videoData, user and activeVideoSource, adds a random
 * challenge and a signature made with the shared secret, and posts it as JSON. It checks the
 * response signature before reporting a Result or an Error through the callback. getEntitlement
 * picks the preferred source and stores the granted result, while the heartbeat methods repeat
 * check on a main-thread handler until an error is recorded or the beat is stopped. settings and
 * videoData must be set first, because check returns without calling back when either is null.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.Event0
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DRMData
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.VideoSource
import com.renrovo.divaandroidlib.models.settings.SettingsEntitlementCheckModel
import com.renrovo.divaandroidlib.web.Http
import java.util.Date
import java.util.UUID
import kotlin.properties.Delegates
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class EntitlementService(private val resolver: StringResolverService) : DivaService {

    /**
     * Defaults to code 22 and action 1, which check uses for network and HTTP failures; signature,
     * rejection and parsing failures store code 21 instead.
     */
    class Error @JvmOverloads constructor(
            val responseCode: Int = 22,
            val action: Int = 1,
            val actionParameters: String? = null)

    class Result(val contentUrl: String, val drmData: DRMData)
    var settings: SettingsEntitlementCheckModel? = null
    var videoData: VideoDataModel? = null
    var user: String? = null
    var activeVideoSource: VideoSource = VideoSource.invalid()

    val responseEvent = Event0()

    override var disposables: List<Disposable> = emptyList()

    private var call: Call? = null
    var entitlementError: Error? = null

    // heart beat section start
    var heartBeatActive = false
    /**
     * Error is not a data class, so the comparison is by identity: every new Error instance fires
     * heartBeatErrorChange, while null replaced by null does not.
     */
    var heartBeatError: Error? by Delegates.observable<Error?>(null) { _, old, new ->
        if (old != new)
            heartBeatErrorChange.trigger(new)
    }

    val heartBeatErrorChange = Event<Error?>()

    var heartBeatIntervalRequested: Long = 0L
    var heartBeatTimeExpected: Long? = null

    /**
     * The getter ignores the backing field, so assigning this has no effect; it is true only when
     * settings exist and heartBeatCallPath is non-blank after trimming.
     */
    var heartBeatEnabled: Boolean = false
        get() = settings?.let { it.heartBeatCallPath.trim().isNotEmpty() } ?: false

    /**
     * Created on first use, which can be a stop from reset or dispose; it throws if no main looper
     * exists.
     */
    val heartBeatHandler by lazy {
        val mainLooper = Looper.getMainLooper() ?: throw Exception()
        Handler(mainLooper)
    }

    /**
     * Maps null to an empty string so that every property value in the request map is non-null.
     */
    private fun ensureString(raw: String?): String = raw
            .takeUnless { it.isNullOrEmpty() } ?: ""

    /**
     * Returns without calling cb when settings or videoData is null. Each call clears
     * entitlementError first, so a heartbeat request also clears an earlier entitlement failure.
     */
    fun check(type: RequestType = RequestType.entitlement, cb: (error: Error?, result: Result?) -> Unit) {
        val settings = settings ?: return
        val videoData = videoData ?: return
        entitlementError = null

        val url = when (type) {
            RequestType.entitlement -> settings.processingUrlCallPath
            else -> settings.heartBeatCallPath
        }

        val properties = HashMap<String, String>()
        properties["Type"] = type.value
        properties["User"] = ensureString(user)
        properties["VideoId"] = ensureString(videoData.videoId)
        properties["VideoSource"] = ensureString(activeVideoSource.uri)
        properties["VideoKind"] = ensureString(videoData.kind)
        properties["AssetState"] = videoData.assetState.toString()
        properties["PlayerType"] = resolver.resolve("{p.platform}")
        properties["VideoSourceFormat"] = activeVideoSource.format.name
        properties["VideoSourceName"] = activeVideoSource.name
        properties["Other"] = resolver.resolve(ensureString(settings.other))

        val pd = activeVideoSource.preferredDrm
        properties["DRMType"] = pd?.type ?: ""
        properties["AuthType"] = pd?.authType ?: ""
        properties["ContentKeyData"] = pd?.contentKeyData ?: ""

        // A fresh challenge for each request, captured by the callback and used again to verify
        // the response, so a reply only verifies against the request it answers.
        val random = UUID.randomUUID().toString()
        properties["Challenge"] = random

        // The signature is computed before the Signature key is added, so it covers every other
        // property but not itself.
        val signature = EntitlementSignature.requestHash(settings.secretTxt, random, properties)
        properties["Signature"] = signature

        // Logging failures are swallowed so they cannot stop the request; the replace undoes the
        // escaped slashes that JSONObject writes.
        try {
            val logJSon = JSONObject(properties as Map<*, *>?).toString(2)
            Logger.debug(("$logJSon").replace("\\/", "/"))
        } catch (e: Exception) {
        }

        val requestURL = resolver.resolve(url)
        val body = JSONObject(properties as Map<*, *>?).toString()
        // Declared before the post so the callback can test its own call; a call canceled through
        // cancel, heartBeatStop or dispose ends without invoking cb.
        var thisCall: Call? = null
        thisCall = Http.post(requestURL, body.replace("\\/", "/"), Http.LambdaCb { error, response, body ->
            if (thisCall?.isCanceled == true)
                return@LambdaCb
            // Completes for every response that was not canceled, whether it failed or succeeded.
            responseEvent.complete()
            if (error != null) {
                // ignore error if failOnNetworkError is false
                if (!settings.failOnNetworkError && type == RequestType.heartbeat)
                    // An empty Result with no error leaves heartBeatError null in the heartbeat
                    // callback, so beating continues through network failures.
                    cb(null, Result("", DRMData("", "")))
                else {
                    entitlementError = Error()
                    cb(Error(), null)
                }

                return@LambdaCb
            }
            if (Http.responseValidate(response) == false) {
                // ignore error if failOnNetworkError is false
                if (!settings.failOnNetworkError && type == RequestType.heartbeat)
                    cb(null, Result("", DRMData("", "")))
                else {
                    entitlementError = Error()
                    cb(Error(), null)
                }

                return@LambdaCb
            }

            /* check response json structure and model */
            try {
                val jsonObject = JSONObject(body)
                // every response field as a string, null values as empty strings
                val payload = {
                    val map = LinkedHashMap<String, String>()
                    for (key in jsonObject.keys()) {
                        val value = if (jsonObject.isNull(key)) "" else jsonObject.optString(key)
                        map[key] = value
                    }
                    map.toMap()
                }
                val rawDict = payload()
                val innerSignature = jsonObject.optString("Signature")
                // rawDict holds every response field, Signature among them. On a mismatch no other
                // field is read and cb gets Error(21, 1).
                val responseSignature = EntitlementSignature.responseHash(settings.secretTxt, random, rawDict)
                if (innerSignature != responseSignature) {
                    Logger.error("Entitlement signature verification error")
                    entitlementError = Error(21, 1)
                    cb(Error(21, 1), null)
                    return@LambdaCb
                }

                try {
                    // Only this log copy masks the token; drmData below still receives the real
                    // AuthToken.
                    val logJSon = JSONObject(body).apply { if (has("AuthToken")) put("AuthToken", "***") }.toString(2)
                    Logger.debug(("$logJSon").replace("\\/", "/"))
                } catch (e: Exception) {
                }

                val entitlementResponse = jsonObject.optString("Response")
                val entitlementResponseCode = jsonObject.optInt("ResponseCode")
                val entitlementActionMsg = jsonObject.optString("Message")
                val entitlementActionCode = jsonObject.optInt("Action")
                val entitlementContentUrl = jsonObject.optString("ContentUrl")
                // Converts seconds to milliseconds, so 30 becomes 30000; a missing field gives 0,
                // which heartBeatSchedule treats as no request. It is stored even when the
                // response is not OK.
                val entitlementHeartBeatTime = jsonObject.optLong("HeartBeatTime") * 1000
                val entitlementActionParams = jsonObject.optString("ActionParameters")
                this.heartBeatIntervalRequested = entitlementHeartBeatTime
                val authorizationToken = jsonObject.optString("AuthToken", "")
                val licenseUrl = jsonObject.optString("LicenseURL")
                val drmData = DRMData(licenseUrl, authorizationToken)

                // Only the exact string "OK" grants access; any other value, including a missing
                // field, falls through to the rejection below.
                when (entitlementResponse) {
                    "OK" -> {
                        cb(null, Result(entitlementContentUrl, drmData))
                        return@LambdaCb
                    }
                    else -> {
                    }
                }


                // The stored error is always Error(21, 1), while cb receives the server's
                // ResponseCode, Action and ActionParameters, with missing integers read as 0.
                entitlementError = Error(21, 1)
                cb(Error(entitlementResponseCode, entitlementActionCode, entitlementActionParams), null)
            } catch (ex: JSONException) {
                ex.printStackTrace()
                entitlementError = Error(21, 1, "PARSING_ERROR")
                cb(Error(21, 1, "PARSING_ERROR"), null)
            }
        })
        // Each check overwrites this field, so cancel reaches only the most recent request.
        call = thisCall
    }

    /**
     * heartBeatStop already cancels the call; the second cancel is followed by dropping the
     * reference.
     */
    override fun dispose() {
        super.dispose()
        heartBeatStop()
        heartBeatErrorChange.dispose()
        this.call?.cancel()
        this.call = null
    }

    /** The granted result of the entitlement check for the current video, until reset. */
    var entitlement: Result? = null
    val hasEntitlement: Boolean get() = entitlement != null

    /**
     * Checks the current video's preferred source at processingUri. With no check configured (an
     * empty path) the video plays from its own source, with no DRM data from a server.
     */
    fun getEntitlement(processingUri: String, cb: (entitlement: Result?, error: Error?) -> Unit) {
        // Returns without a callback when videoData is null.
        val videoData = videoData ?: return
        activeVideoSource = videoData.preferredVideoSource
        // processingUri only decides whether a check happens; the request itself goes to
        // settings.processingUrlCallPath. On this path the entitlement field is left unchanged.
        if (processingUri.isBlank()) {
            cb(Result("", DRMData()), null)
            return
        }
        check(RequestType.entitlement) { error, result ->
            entitlement = result
            cb(result, error)
        }
    }

    fun heartBeatResume() {
        // Unlike heartBeatStart, this keeps heartBeatTimeExpected, so a stopped beat resumes its
        // remaining delay.
        if (heartBeatError != null || entitlementError != null) return
        if (!heartBeatEnabled) return

        heartBeatActive = true
        heartBeatSchedule()
    }

    fun heartBeatSchedule() {
        val settings = settings ?: return
        val now = Date().time
        if (heartBeatError != null) {
            // no heart beat scheduling in case of any error ever occurred
            return
        }
        if (entitlementError != null) {
            // no heart beat scheduling in case of any error ever occurred
            return
        }

        val intervalRequest = if (heartBeatIntervalRequested > 0) heartBeatIntervalRequested else null
        val intervalDefault = settings.heatBeatInterval
        // The interval is never below 5000 ms. With no requested time and a default of 2000 it is
        // 5000; with 30000 requested it is 30000.
        val intervalRuntime = Math.max(5 * 1000L, intervalRequest ?: intervalDefault)
        var delay = intervalRuntime

        val timeExpected = heartBeatTimeExpected
        // Keeps an earlier deadline across stop and resume: with an expected time of 10000 and now
        // at 7000 the delay is 3000; at 12000 it is clamped to 0.
        if (timeExpected != null) {
            delay = timeExpected - now
            if (delay < 0) delay = 0
        }
        heartBeatTimeExpected = Date().time + delay
        heartBeatHandler.postDelayed({
            // The callback clears the deadline so the next delay uses the full interval, records
            // the error and reschedules; heartBeatSchedule returns at once if that error is
            // non-null.
            check(RequestType.heartbeat) { error, _ ->
                if (!heartBeatActive) return@check
                heartBeatTimeExpected = null
                heartBeatError = error
                heartBeatSchedule()
            }
        }, delay)
    }

    fun heartBeatStart() {
        if (settings == null) return

        // Stops first so no earlier runnable or request is left pending, then clears the error and
        // deadline left by the last run.
        heartBeatStop()
        heartBeatError = null
        heartBeatTimeExpected = null
        if (!heartBeatEnabled) {
            Logger.debug("Heartbeat is disabled")
            return
        }
        heartBeatActive = true

        heartBeatSchedule()
    }

    fun heartBeatStop() {
        heartBeatActive = false
        // A null token removes every pending runnable and message on this handler. The cancel
        // below also ends an entitlement request, because both kinds share call.
        heartBeatHandler.removeCallbacksAndMessages(null)
        call?.cancel()
    }

    fun cancel() {
        call?.cancel()
    }

    /**
     * Setting heartBeatError to null fires heartBeatErrorChange if it held an error.
     * heartBeatIntervalRequested and activeVideoSource are kept.
     */
    fun reset() {
        cancel()
        heartBeatStop()
        entitlementError = null
        heartBeatError = null
        entitlement = null
    }
}
