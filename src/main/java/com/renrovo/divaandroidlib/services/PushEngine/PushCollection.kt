/*
 * Polls one push collection over HTTP. A small sentinel document is fetched repeatedly, and when
 * its p value changes the full collection is downloaded, parsed on the background handler and
 * handed to callback on the main thread. Each accepted response schedules the next sentinel fetch
 * on a main-looper handler after the collection's timeout. startPolling and stopPolling drive the
 * loop, and a generation counter makes callbacks from requests started before the latest stop
 * return without acting.
 */
package com.renrovo.divaandroidlib.services.PushEngine

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.web.Http
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.Call
import org.json.JSONException
import org.json.JSONObject

class PushCollection(val handlers: DivaHandlers, val collectionName: String, val scope: String, val configUrl: String,
                     val config: PushConfig, val resolver: StringResolverService) {
    var callback : ((List<JSONObject>) -> Unit)? = null

    var sentinel: PushSentinel? = null
    var sentinelCall: Call? = null
    var fullCall: Call? = null
    var handler: Handler = Handler(Looper.getMainLooper())
    var stopped: AtomicBoolean = AtomicBoolean(false)
    /**
     * Bumped by stopPolling; each request captures it at start and its callback does nothing once
     * it differs.
     */
    private val generation = AtomicInteger(0)

    fun getFull() {
        val gen = generation.get()
        fullCall = Http.get(getResolvedUrl(PushConfigUtils.PathType.FULL)) { e, response, s ->
            if (gen != generation.get()) return@get
            fullCall = null
            // The next sentinel poll is scheduled before parsing, so a failed or unparsable full
            // download still keeps the loop going.
            reschedule()
            if (e == null && response != null && s != null)
                onFull(s)
        }
    }

    fun getResolvedUrl(type: PushConfigUtils.PathType): String {
        return resolver.resolve(PushConfigUtils.computeUrl(
                resolver.resolve(collectionName),
                resolver.resolve(scope),
                type,
                config,
                resolver.resolve(configUrl),
                sentinel?.g ?: ""))
    }

    /**
     * Default is 5000 ms; keys match case-insensitively, e.g. timeouts {"PBP": 3000} with "pbp"
     * gives 3000, and if several keys match, the last one iterated wins.
     */
    fun getTimeout(collectionName: String): Int {
        var result = 5000

        config.timeouts.forEach {
            if (it.key.equals(collectionName, true))
                result = it.value
        }

        return result
    }

    fun onFull(text: String) {
        // The JSON is parsed off the main thread and only the finished list is posted back to
        // main.
        handlers.background.post {
            try {
                val result = mutableListOf<JSONObject>()

                val c = JSONObject(text).getJSONArray("c")

                (0 until c.length()).forEach {
                    val parsedItem = PushTransportItemParser.parse(c.getJSONObject(it)).i

                    // it always equals the current list size, so this appends and keeps the array
                    // order.
                    result.add(it, parsedItem)
                }

                handlers.main.post(ParsedItemsRunnable(result))
            } catch (ignored: JSONException) {
            }
        }
    }

    fun onSentinel(text: String) {
        try {
            val jsonObject = JSONObject(text)
            val parsedSentinel = PushSentinelParser.parse(jsonObject)

            // On the first sentinel the previous value is null, so the new p is compared against
            // null.
            val stalePbpSentinel = sentinel?.p == parsedSentinel.p

            sentinel = parsedSentinel

            if (!stalePbpSentinel)
                getFull()
            else
                reschedule()

        } catch (ignored: JSONException) {
            Logger.error("json parse exception")
            reschedule()
        }
    }

    /**
     * if not destroyed and openSentinel than getSentinel() after collectionTimeout else nothing
     */
    fun reschedule() {
        if (stopped.get()) {
            Logger.debug("sentinel background stop")
            return // destroyed
        }

        if (sentinel != null && sentinel?.s == 0) {
            Logger.debug("sentinel closed")
            return  // sentinel closed
        }

        // Clears any pending poll so only one delayed getSentinel exists at a time.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            // Rechecked here because stopPolling may run between posting and firing.
            if (!stopped.get()) {
                getSentinel()
            }
        }, getTimeout(collectionName).toLong())
    }

    private inner class ParsedItemsRunnable(private val parsedItems: MutableList<JSONObject>) : Runnable {
        override fun run() {
            callback?.invoke(parsedItems)
        }
    }

    /**
     * gets the [PushSentinel] and sets the [sentinel]
     */
    fun getSentinel() {
        val gen = generation.get()
        sentinelCall = Http.get(getResolvedUrl(PushConfigUtils.PathType.SENTINEL)) { e, response, s ->
            if (gen != generation.get()) return@get
            sentinelCall = null

            if (e == null && response != null && s != null) {
                onSentinel(s)
            } else
                reschedule()
        }
    }

    /**
     * clean previous instances and starts polling
     */
    fun startPolling() {
        // Cancels in-flight calls and invalidates their callbacks before the new loop starts.
        stopPolling()
        stopped.set(false)

        getSentinel()
    }

    /**
     * stops polling
     */
    fun stopPolling() {
        stopped.set(true)
        generation.incrementAndGet()

        sentinelCall?.cancel()
        fullCall?.cancel()

        handler.removeCallbacksAndMessages(null)
    }
}
