/*
 * Turns play-by-play events into sorted, non-overlapping time windows and, when the highlights
 * mode is not NONE, steers playback so only those windows play. Setting highlightsItems rebuilds
 * the windows through updateAdvancedItems and normalizeOverlap, runs any pending continuation and
 * fires its change event. Each position written to videoTimeAbsoluteUpdated is checked against the
 * windows; outside all of them, goToNextEvent sets requestSeek to the next window start or sets
 * videoEnd. Listeners follow state through the Event field paired with each observable property.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.HighlightAdvancedModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.ui.HighlightsMode
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.TimeSpan
import kotlin.properties.Delegates

class HighlightsService(private var highlightsMode: HighlightsMode = HighlightsMode.NONE) {

    /**
     * Window length in ms after an event's timecode; it sets only the end time.
     */
    private val EVENT_DURATION = 15_000
    var seekTime: Long = 0;

    /**
     * An empty list, but not null, sets highlightsError; a later non-empty list does not clear it.
     */
    private var highlightsAdvancedItems: List<HighlightAdvancedModel>? by Delegates.observable(null) { _, _, newValue ->
        newValue?.let {
            if (newValue.size == 0) {
                highlightsError = true
            }
        }
    }


    //triggered when highlights advanced items change
    var highlightAdvancedItemsChangeEvent = Event<List<HighlightAdvancedModel>>()


    // always trigger on every updates, used to intercept seek and highlights mode checks
    var videoTimeAbsoluteUpdated: Long by Delegates.observable(0L) { _, _, newValue ->
        if (isHighlightMode()) {
            // The change event below fires after this check, so listeners get the position even
            // when a seek was just requested.
            if (!positionIsInsideHighlight(newValue)) {
                goToNextEvent(newValue)
            }
        }

        videoTimeAbsoluteUpdatedChangeEvent.trigger(newValue)
    }
    var videoTimeAbsoluteUpdatedChangeEvent = Event<Long>()


    /**
     * Observable callbacks run on every assignment, so setting the same seek target twice fires
     * the event twice.
     */
    var requestSeek: Long? by Delegates.observable(null) { _, _, newValue ->
        requestSeekChangeEvent.trigger(newValue)
    }
    var requestSeekChangeEvent = Event<Long?>()


    private var videoEnd: Boolean by Delegates.observable(true) { _, _, newValue ->
        videoEndChangeEvent.trigger(newValue)
    }
    var videoEndChangeEvent = Event<Boolean>()


    internal var highlightsError: Boolean by Delegates.observable(false) { _, _, newValue ->
        highlightsErrorChangeEvent.trigger(newValue)
    }
    var highlightsErrorChangeEvent = Event<Boolean>()


    // trigger items changes
    var highlightsItems: List<PlayByPlay>? by Delegates.observable<List<PlayByPlay>?>(null)
    { _, oldValue, newValue ->
        if (oldValue != newValue) {
            // The observable has already stored newValue, so updateAdvancedItems builds windows
            // from the new list.
            updateAdvancedItems()
            // Assigning the same value re-enters this callback with equal old and new values,
            // which the inequality check skips.
            this.highlightsItems = newValue
            continuationInvoke()
            // Cleared so a pending continuation runs at most once per list change.
            continuation = { }
            highlightItemsChangeEvent.trigger(newValue)
        }
    }
    var highlightItemsChangeEvent = Event<List<PlayByPlay>?>()


    var currentHighlightItem: HighlightAdvancedModel? by Delegates.observable(null) { _, _, newValue ->
        currentHighlightItemChangeEvent.trigger(newValue)
    }
    var currentHighlightItemChangeEvent = Event<HighlightAdvancedModel?>()


    /**
     * Callback held by highlightsCheck until windows exist in highlight mode.
     */
    internal var continuation: () -> Unit = {}



    /**
     * A null event gives 0; a timecode of 60_000 gives 75_000.
     */
    private fun calculateEndTime(pbp: PlayByPlay?): Long {
        return pbp?.let {
            pbp.timecode.time.plus(EVENT_DURATION)
        } ?: 0L
    }

    private fun calculateStartTime(pbp: PlayByPlay?): Long {
        return pbp?.let {
            // A body of any other type throws ClassCastException here. With timecode 60_000 and
            // seekOffset -5_000 the start is 55_000.
            val pbpBody = pbp.body as PlayByPlayBodyPbpCom
            pbp.timecode.time + pbpBody.seekOffset
        } ?: 0L
    }


    /**
     * this function is called when video is not in valid range,
     * we must check if current position is before or after all highlights
     */
    internal fun goToNextEvent(currentTime: Long) {

        var goToEvent: HighlightAdvancedModel? = null

        // The list is sorted by start, so the first start after currentTime is the nearest
        // upcoming window. The null check, not return@forEachIndexed, keeps later items from
        // replacing it. Example: starts 10_000 and 40_000 with currentTime 30_000 seek to 40_000.
        highlightsAdvancedItems?.forEachIndexed { _, highlightsAdvancedItem ->
            if (goToEvent == null && currentTime < highlightsAdvancedItem.startTimeAbsolute) {
                goToEvent = highlightsAdvancedItem
                return@forEachIndexed
            }
        }

        goToEvent?.let {
            requestSeek = goToEvent!!.startTimeAbsolute
            currentHighlightItem = goToEvent
        } ?: run {
            videoEnd = true
        }
    }

    /**
     * Reset by updateAdvancedItems, then summed by normalizeOverlap.
     */
    var totalDuration: Long = 0
    private fun normalizeOverlap(highlightsItemsTemp: List<HighlightAdvancedModel>): List<HighlightAdvancedModel> {
        val finalList = mutableListOf<HighlightAdvancedModel>()

        for (i in 0 until highlightsItemsTemp.size) {
            val current = highlightsItemsTemp[i]

            if (finalList.size == 0) {
                finalList.add(current)
            } else {
                val last = finalList.last()
                // The earlier window is trimmed in place to end 1 ms before the next starts:
                // 10_000 to 25_000 followed by a start of 20_000 becomes 10_000 to 19_999.
                if (last.endTimeAbsolute > current.startTimeAbsolute) {
                    last.endTimeAbsolute = current.startTimeAbsolute - 1
                }
                finalList.add(current)
            }
        }

        for (item in finalList) {
            totalDuration += item.endTimeAbsolute - item.startTimeAbsolute
        }

        return finalList
    }

    internal fun updateAdvancedItems() {
        totalDuration = 0

        highlightsItems?.let {
            val highlightsItemsTemp = highlightsItems?.map { pbp ->
                val startTime = calculateStartTime(pbp)
                val endTime = calculateEndTime(pbp)
                HighlightAdvancedModel(pbp, startTime, endTime)
            }

            highlightsItemsTemp?.toMutableList()?.let {
                if (it.size > 1) {
                    // Sorting by start is needed by normalizeOverlap and goToNextEvent.
                    it.sortBy { a -> a.startTimeAbsolute }
                }
                val highlightsItemsOptimized = normalizeOverlap(it)
                highlightsAdvancedItems = highlightsItemsOptimized
                highlightAdvancedItemsChangeEvent.trigger(highlightsItemsOptimized)
            }
        }
    }

    fun checkSeek(absoluteTime: Long): Boolean {
        val currentTimecode = absoluteTime
        // A time within 1000 ms of the last recorded seek counts as the same seek: with seekTime
        // 50_000, 50_800 returns false and 52_000 returns true and records 52_000.
        return if (currentTimecode <= seekTime + 1000 && currentTimecode >= seekTime - 1000) {
            false
        } else {
            // seek time 2,5 secondi, dopodiché rollback del check
            seekTime = currentTimecode
            // After 2500 ms seekTime returns to 0 unless a newer seek replaced it, so the same time counts as a new seek again.
            DivaHandlers.main.postDelayed({ if (seekTime == currentTimecode) resetSeekTime() }, 2500)
            true
        }
    }

    /**
     * Runs the continuation without clearing it; the highlightsItems setter clears it afterwards.
     */
    fun continuationInvoke() {
        if (isHighlightMode() && this.highlightsAdvancedItems != null )
            if (this.highlightsAdvancedItems!!.size > 0)
        continuation.invoke()
    }

    fun dispose() {
        // Cleared first so the null assignment to highlightsItems below runs no stored callback.
        continuation = { }
        highlightItemsChangeEvent.unsubscribe(this)
        highlightItemsChangeEvent.dispose()
        videoTimeAbsoluteUpdatedChangeEvent.unsubscribe(this)
        videoTimeAbsoluteUpdatedChangeEvent.dispose()
        requestSeekChangeEvent.dispose()
        highlightsErrorChangeEvent.dispose()
        currentHighlightItemChangeEvent.dispose()
        videoEndChangeEvent.dispose()
        currentHighlightItem = null
        highlightsItems = null
        highlightsAdvancedItems = null
    }

    /**
     * Also sets currentHighlightItem to the first window, firing its event; the start is
     * recomputed from that event's timecode and offset.
     */
    fun getFirstItemTimecodein() =
        if (this.highlightsAdvancedItems != null && this.highlightsAdvancedItems?.size != 0) {
            this.currentHighlightItem = this.highlightsAdvancedItems?.get(0)
            calculateStartTime(this.currentHighlightItem?.playByPlay)
        } else {
            0L
        }

    /**
     * Hours appear only when above zero: 0 h, 2 min, 5 s gives 02:05, and 1 h, 2 min, 5 s gives
     * 01:02:05.
     */
    fun getTotalDurationFormatted(): String {
        val totalDurationTS = TimeSpan.parseFromMillis(totalDuration)

        val pHours =
            if (totalDurationTS.hours > 0) String.format("%02d:", totalDurationTS.hours) else ""
        val pMinutes = String.format("%02d:", totalDurationTS.minutes)
        val pSeconds = String.format("%02d", totalDurationTS.seconds)

        return String.format("%s%s%s", pHours, pMinutes, pSeconds)
    }

    fun highlightsCheck(continuation: () -> Unit) {
        // Any earlier pending continuation is dropped. Outside highlight mode the callback runs at
        // once; otherwise it runs now if windows are ready, else when highlightsItems is next set.
        this.continuation = { }
        if (!isHighlightMode()) {
            continuation.invoke()
        } else {
            this.continuation = continuation
            continuationInvoke()
        }
    }

    fun isHighlightMode() = highlightsMode != HighlightsMode.NONE

    fun positionIsInsideHighlight(currentTime: Long): Boolean {

        var inPosition: HighlightAdvancedModel? = null

        highlightsAdvancedItems?.forEach {
            // Both ends are inclusive; the 1 ms trim keeps adjacent windows from sharing a
            // boundary.
            if (inPosition == null && currentTime >= it.startTimeAbsolute && currentTime <= it.endTimeAbsolute) {
                inPosition = it
                return@forEach
            }
        }

        inPosition?.let {
            // Assigning only on change avoids firing currentHighlightItemChangeEvent on every
            // position update.
            if (inPosition != currentHighlightItem) {
                currentHighlightItem = inPosition
            }
            return true
        } ?: return false
    }

    fun resetSeekTime() {
        seekTime = 0
    }
}
