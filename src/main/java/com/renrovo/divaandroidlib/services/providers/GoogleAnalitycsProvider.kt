/*
 * Converts analytics payloads into Firebase-style events, using a template that lists, for each
 * event type, the tracking maps to emit. initGA looks for the "firebase-android" tracking setting.
 * If the setting exists, initGA loads the template from the resolved URL or from the embedded raw
 * resource. If it is missing, initGA disposes the provider. Payloads that arrive before the
 * template has loaded are queued, up to a bounded size. The queue is flushed when loading finishes
 * or when the next payload arrives. Each template value is resolved against the payload's
 * arguments, and the result goes out through firebaseEvent as a Bundle.
 */
package com.renrovo.divaandroidlib.services.providers

import android.os.Bundle
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AnalyticsPayload
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.GoogleAnalyticsService
import com.renrovo.divaandroidlib.web.Http
import org.json.JSONObject
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import android.content.Context

class GoogleAnalitycsProvider(divaEngine: DivaEngine, context: Context) : GoogleAnalyticsService, AnalyticService.Listener {
    companion object {
        /**
         * While no template is loaded, receive stops queueing once the queue is past this size,
         * and later payloads are dropped.
         */
        const val MAX_QUEUE_SIZE = 20
    }

    override var disposables: List<Disposable> = listOf()

    override val firebaseEvent: Event<FirebaseEvent> = Event()

    /**
     * Maps an event type to its list of track maps, whose values are still unresolved; null means
     * the template is not loaded yet or the provider was disposed.
     */
    private var jsonTemplate: Map<String, List<Map<String, String>>>? = null
    private val queuePayloadAnaltics : MutableList<AnalyticsPayload> = mutableListOf()
    /**
     * Cleared by dispose, so that initGA knows it must register as a listener again.
     */
    private var serviceEnabled = true

    private var divaEngine: DivaEngine? = divaEngine
    private var context: Context = context
    init {
        this.disposables = this.disposables + this.firebaseEvent

        // Registration happens before any template exists, so early payloads go to the queue.
        divaEngine.analyticService.addListenerForGA(this)
    }

    override fun initGA() {
        divaEngine?.settingsService
            ?.settingData
            ?.settingsTrackingModel
            ?.getItems()
            ?.firstOrNull { item -> item.type == "firebase-android" }?.let { item ->
            if(!serviceEnabled) {
                divaEngine?.analyticService?.addListenerForGA(this)
                serviceEnabled = true
            }

           // setting2, once resolved, is the template URL; an empty result makes initJson use the
           // embedded resource.
           initJson(divaEngine?.stringResolverService?.resolve(item.setting2))
        } ?: run {
            // Without the setting, the provider shuts down and discards any queued payloads.
            dispose()
        }
    }

    override fun receive(payload: AnalyticsPayload) {
        jsonTemplate?.let {
            // Queued payloads are sent before the current one, so events keep their arrival order.
            dequeueAnalyticsEvent()
            generateAndSendGAPayload(payload)
        } ?: run {
            // template not loaded yet: keep the payload until it is
            if(queuePayloadAnaltics.size <= MAX_QUEUE_SIZE) queuePayloadAnaltics.add(payload);
        }
    }

    /**
     * Drains in FIFO order by sending the head payload and then removing it; if the template is
     * null, payloads are removed without being sent.
     */
    @Synchronized private fun dequeueAnalyticsEvent() {
        while (queuePayloadAnaltics.isNotEmpty()) {
            queuePayloadAnaltics.firstOrNull()?.let { payload ->
                generateAndSendGAPayload(payload)
                queuePayloadAnaltics.remove(payload)
            }
        }
    }

    private fun generateAndSendGAPayload(payload: AnalyticsPayload) {
        // After dispose the engine is null, so nothing is tracked.
        divaEngine ?: return
        jsonTemplate?.let { jt ->
            if(jt.isNotEmpty()) {
                //generate tracking list based on jsonobject loaded from json file
                jt[payload.event.type]?.let { jsonList ->
                    val payloadMap : MutableMap<String, String> = payload.event.eventArguments.mapValues {
                            (_, value) -> return@mapValues value.toString()
                    }.toMutableMap()

                    // For example, interactive = true stores "false" here, so templates can refer
                    // to event.noninteraction like any event argument.
                    payloadMap += if(payload.event.interactive) "event.noninteraction" to "false"
                                else "event.noninteraction" to "true"

                    var gaList : MutableList<Map<String, String>> = mutableListOf()
                    jsonList.forEach {
                        // Every template value is resolved against payloadMap, and each template
                        // map produces one track call.
                        val map = it.mapValues { (_, value) ->
                           return@mapValues divaEngine?.stringResolverService?.resolve(value, payloadMap)!!
                        }
                        gaList.add(map)
                    }
                    // send event tracks
                    gaList.forEach {gaMap ->
                        track(payload.event.type, gaMap)
                    }
                }
            }
        }
    }

    /**
     * For example, {"tracking":[{"event":"play","track":[{"a":"b"}]}]} becomes
     * {"play":[{"a":"b"}]}; events with empty track arrays are left out, and an empty result
     * returns null.
     */
    private fun generateJsonTemplate(json: JSONObject?): Map<String, List<Map<String, String>>>? {
        json ?: return null
        val map = mutableMapOf<String, List<Map<String, String>>>()
        val jsonArray = json.getJSONArray("tracking")
        if(jsonArray != null) {
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getJSONObject(i)
                item?.let {
                    val event = it.getString("event")
                    val track = it.getJSONArray("track")
                    val list = mutableListOf<Map<String, String>>()
                    for (y in 0 until track.length()) {

                        val trackItem = track.getJSONObject(y)
                        trackItem?.let {ti ->
                            val trackList = mutableMapOf<String, String>()
                            for (key in ti.keys()) {
                                val obj = ti.getString(key)
                                key?.let {ks -> obj?.let {ov -> trackList[ks] = ov } }
                            }
                            list.add(trackList)
                        }
                    }
                    if(list.isNotEmpty()) map[event] = list
                }
            }
            return if(map.isNotEmpty()) map else null
        }
        return null
    }

    /**
     * Reads the raw resource "google_analytics_default" from the current activity's package; it
     * returns null when there is no activity or the content is empty, and an IOException also
     * leads to null.
     */
    private fun getEmbeddedJson(): JSONObject? {
        divaEngine?.activityService?.activity?.resources ?: run {
            return null
        }
        var json: String? = null

        try {
            val divaEngine = divaEngine ?: return null
            val actService = divaEngine.activityService ?: return null
            val activity = actService.activity ?: return null
            val resources = activity.resources ?: return null
            val stream: InputStream? = resources.openRawResource(
                this.divaEngine!!.activityService.activity!!.resources.getIdentifier(
                    "google_analytics_default",
                    "raw", this.divaEngine!!.activityService.activity?.packageName))

            stream ?: return null
            stream.use { s ->
                val size = s.available()
                val buffer = ByteArray(size)
                s.read(buffer)
                json = String(buffer, Charset.forName("UTF-8"))
            }
        } catch (ex: IOException) {
            ex.printStackTrace();
        }

        if(json.isNullOrEmpty()) return null
        return JSONObject(json)
    }

    /**
     * An empty path loads the embedded template synchronously; otherwise the template is fetched
     * over Http, falling back to the embedded one on error, an empty body or JSON that fails to
     * parse.
     */
    private fun initJson(jsonPath: String?) {
        if(jsonPath.isNullOrEmpty()) {
            jsonTemplate = generateJsonTemplate(getEmbeddedJson())
            dequeueAnalyticsEvent()
        } else {
            Http.get(jsonPath, Http.LambdaCb { e, _, r ->
                jsonTemplate = if(e == null && !r.isNullOrEmpty()){
                    try {
                        val jsonObject = JSONObject(r.trim())

                        generateJsonTemplate(jsonObject)
                    } catch(ex: Exception) {
                        Logger.error(ex)
                        generateJsonTemplate(getEmbeddedJson())
                    }
                } else {
                    generateJsonTemplate(getEmbeddedJson())
                }
                // The flush happens after the assignment inside the callback, because payloads
                // queued during the request wait for the template.
                dequeueAnalyticsEvent()
            })
        }
    }

    /**
     * Leaves the provider inert until initGA finds the setting again and registers the listener
     * once more.
     */
    override fun dispose() {
        super<GoogleAnalyticsService>.dispose()
        jsonTemplate = null
        divaEngine?.analyticService?.removeListener(this)
        divaEngine = null
        queuePayloadAnaltics.clear();
        serviceEnabled = false
    }

    /**
     * Each map entry becomes a string extra in the Bundle, and the type is lowercased, so "Play"
     * becomes "play".
     */
    override fun track(type: String, map: Map<String, String>) {
        val bundle = Bundle()
        map.forEach {
            (key, value) -> bundle.putString(key, value)
        }

        firebaseEvent.trigger(FirebaseEvent(type.toLowerCase(), bundle) )
    }

    override fun track(type: String, key: String, value: String) {
        // Wraps the single pair in a map and sends it through the map overload.
        track(type, hashMapOf(key to value))
    }

}
