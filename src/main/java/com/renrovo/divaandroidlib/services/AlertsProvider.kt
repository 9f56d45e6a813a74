/*
 * Polls a resolved URL over HTTP, parses each JSON array reply into alert entries sorted by
 * timecode, and publishes them on dataChange on the main thread. start replaces any earlier
 * polling and stop ends it. The call field marks the current request, and callbacks compare
 * against it so that stale replies and reschedules are ignored.
 */
package com.renrovo.divaandroidlib.services

import android.os.Handler
import android.os.Looper
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.extensions.asList
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayParser
import com.renrovo.divaandroidlib.web.Http
import okhttp3.Call
import org.json.JSONArray
import org.json.JSONObject

class AlertsProvider(val stringResolverService: StringResolverService) {
    private var url = ""
    /**
     * A non-positive interval makes poll fetch once without rescheduling.
     */
    private var interval: Long = -1
    private var active = false
    private var call: Call? = null
    /**
     * Created on first use, and throws if there is no main looper.
     */
    val main: Handler by lazy { Handler(Looper.getMainLooper() ?: throw Exception()) }

    val dataChange = Event<List<PlayByPlay>>()

    private fun poll() {
        // Declared before Http.get so the callback can capture it and compare it by identity with
        // call.
        var thisCall: Call? = null
        thisCall = Http.get(stringResolverService.resolve(url),
            { _, _, string ->
                if (!active) return@get

                // A malformed reply throws here, which skips the publish, but the reschedule below
                // still runs.
                try {
                    val list = parse(string)
                    // Listeners are always raised on the main thread.
                    // A reply of a request that stop cancelled or replaced is dropped here.
                    main.post {
                        if (call === thisCall) dataChange.trigger(list)
                    }
                } catch (e: Exception) {}

                // keep polling while a positive interval is set
                if (interval > 0)
                    main.postDelayed({
                        // A reschedule is dropped if start or stop has replaced the call in the
                        // meantime.
                        if (call === thisCall) poll()
                    }, interval)
            }, false)
        call = thisCall
    }

    fun start(url: String, interval: Long) {
        // Stopping first keeps an earlier poll chain from running alongside the new one.
        stop()

        this.url = url
        this.interval = interval

        // A blank URL is stored but leaves the provider inactive, with no request made.
        if (url.trim().isEmpty()) return
        active = true

        poll()
    }

    fun stop() {
        active = false
        // Clears every pending post on this handler, both queued publishes and delayed polls.
        main.removeCallbacksAndMessages(null)
        call?.cancel()
        call = null
    }

    companion object {

        /**
         * Skips array elements that are not objects, entries parseSafe returns null for, and
         * non-alert bodies. For example, alerts at timecodes 20 and 10 come out ordered 10, then
         * 20.
         */
        fun parse(txt: String): List<PlayByPlay> =
            JSONArray(txt)
                .asList().filter { it is JSONObject }
                .map { PlayByPlayParser.parseSafe(it as JSONObject) }.filterNotNull()
                .filter { it.body is PlayByPlayBodyAlert }
                .sortedBy { it.timecode }
    }
}
