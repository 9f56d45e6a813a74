/*
 * Chooses which play-by-play alert is the current one and reports each change through
 * currentPbpChange as an old/new pair. receiveSettings enables the service only for a non-blank
 * alerts path: it routes poller data into alerts and timer ticks into currentPbpUpdate. start then
 * launches both. While no alert is current, each tick first takes a pending back alert. Otherwise
 * it searches the alerts on the background handler and publishes the match on the main handler,
 * blacklisting its id.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsAlertsModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyAlert
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayItemType
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Timer

import java.util.Date
import java.util.HashSet

import kotlin.properties.Delegates

class AlertsService(
        val stringResolverService: StringResolverService
) : DivaService {

    override var disposables: List<Disposable> = listOf()
    private val poller: AlertsProvider = AlertsProvider(stringResolverService)
    var alerts: List<PlayByPlay> = listOf()
    private var eventId: String? = null
    private var settings: SettingsAlertsModel? = null
    /**
     * Ids of alerts already made current, so first() skips them; reset swaps in a new empty set.
     */
    private var blacklist = HashSet<String>()
    private val handlers: DivaHandlers by lazy { DivaHandlers() }

    val currentPbpChange = Event<Pair<PlayByPlay?, PlayByPlay?>>()
    /**
     * Assigning the value already held triggers nothing, so listeners hear only real changes.
     */
    var currentPbp: PlayByPlay? by Delegates.observable<PlayByPlay?>(null) { _, old, new ->
        if (old != new) currentPbpChange.trigger(old to new)
    }
        private set

    val currentPbpUpdateTask = Timer()

    private fun currentPbpUpdate() {
        Logger.debug("may update current pbp")
        // Only one alert at a time: nothing new is chosen until currentPbp is cleared by an
        // invalidate call or dispose.
        if (currentPbp != null) return
        val settings = settings?: return
        val alerts = alerts
        val blacklist = blacklist
        // The background search reads this copy, while the main thread adds to the live set.
        val blacklistSnapshot = HashSet(blacklist)
        val eventId = eventId
        // A pending back alert wins over polled alerts and is used only once, because the field is
        // cleared right after.
        val alertBack = alertBack
        if (alertBack != null) {
            currentPbp = alertBack
            this.alertBack = null
            return
        }

        // Look for the next valid alert off the main thread, then publish it on the main thread
        handlers.background.post {
            // With delay 0, an alert with timecode 10000 ms and validity 5000 matches only for
            // clock times 10000 through 15000.
            val next = first(alerts, 0L, Date().time, blacklistSnapshot, eventId) ?: return@post
            handlers.main.post {
                // Checked again because the background search took time, and another alert may
                // have become current meanwhile.
                if (currentPbp == null) {
                    blacklist.add(next.id)
                    currentPbp = next
                }
            }
        }
    }

    private fun receiveAlerts(alerts: List<PlayByPlay>) {
        Logger.debug("may update alerts")
        this.alerts = alerts
    }

    private fun reset() {
        stop()
        // With a new empty set, alerts shown before become eligible again.
        blacklist = HashSet<String>()
        alerts = listOf<PlayByPlay>()
    }

    var alertBack: PlayByPlay? = null

    companion object {

        fun backAlert(videoId: String, videoTitle: String, seekTime: Long): PlayByPlay {
            // Builds a back-type alert with a fixed id. It reaches currentPbp through alertBack,
            // not through first().
            return PlayByPlay("alertback_id", Date(), PlayByPlayItemType.ALERT, "", PlayByPlayBodyAlert(PlayByPlayBodyAlert.BACK_TYPE, "Go Back FTW", videoTitle, "", seekTime, videoId, "", Long.MAX_VALUE))
        }

        /**
         * Returns the first candidate that is an alert, already started and still valid at [time],
         * not belonging to [eventId] and not blacklisted.
         */
        fun first(candidates: List<PlayByPlay>, delay: Long, time: Long, blacklist: HashSet<String> = HashSet<String>(), eventId: String? = null): PlayByPlay? {
            return candidates.firstOrNull {
                val alert = it.body as? PlayByPlayBodyAlert
                // All five conditions must hold: alert body, started, inside its validity window,
                // other event, not blacklisted.
                time >= it.timecode.time + delay &&
                        alert != null &&
                        time <= it.timecode.time + delay + alert.validity &&
                        eventId != alert.eventId &&
                        !blacklist.contains(it.id)
            }
        }
    }

    fun backAlertInvalidate() {
        currentPbp?.let {
            val body = it.body as? PlayByPlayBodyAlert ?: return
            // Only a back alert is cleared here; any other current alert stays.
            if (PlayByPlayBodyAlert.isAlertBack(body)) {
                currentPbp = null
            }
        }
    }

    fun backAlertShowIfNeeded() {
        // Schedules one update on the main handler after a 1000 delay, so a pending alertBack can
        // be shown.
        handlers.main.postDelayed({ currentPbpUpdate() }, 1000)
    }

    fun currentPbpInvalidate() {
        currentPbp = null
    }

    override fun dispose() {
        super.dispose()
        handlers.dispose()
        stop()
        currentPbp = null
        reset()
        poller.dataChange.unsubscribe(this)
        currentPbpUpdateTask.event.unsubscribe(this)
    }

    fun receiveSettings(settings: SettingsAlertsModel) {
        val alertsPath = settings.alertsPath.trim()
        // A blank path leaves settings null, so start() and every tick do nothing.
        if (alertsPath.isNotEmpty()) {
            this.settings = settings
            poller.dataChange.subscribe(this) { receiveAlerts(it) }
            currentPbpUpdateTask.event.subscribe(this) { currentPbpUpdate() }
        }
    }

    fun receiveVideoData(videoData: VideoDataModel) {
        // An empty event id is stored as null.
        eventId = if (videoData.eventId.isNullOrEmpty()) null else videoData.eventId
    }

    fun start() {
        val settings = settings
        settings?.let {
            poller.start(it.alertsPath, it.pollingInterval)
            // Each tick of this timer runs currentPbpUpdate through the subscription made in
            // receiveSettings.
            currentPbpUpdateTask.start(1000)
        }
    }

    fun stop() {
        poller.stop()
        currentPbpUpdateTask.stop()
    }
}
