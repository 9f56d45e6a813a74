/*
 * Builds a chapter list from play-by-play items, fitted to a video's trim window, and tracks which
 * chapter holds the current playback position. Settings, video data, player duration and chapter
 * items are observable inputs, and a change to any of them runs onTriggerReceived. That method
 * reads the settings, parses the video start timecode, rebuilds the chapters and picks the current
 * chapter, in that order. A change in player time only picks the current chapter again. Results go
 * out through allChaptersChange after each rebuild and through currentChapterChange when the
 * current chapter changes.
 */
package com.renrovo.divaandroidlib.services

import android.util.Log
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.AllChaptersUpdate
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyChp
import com.renrovo.divaandroidlib.utils.TimeAbsolute
import java.util.Date
import kotlin.math.min
import kotlin.properties.Delegates

class ChaptersService {
    var allChaptersChange = Event<AllChaptersUpdate>()
    var currentChapterChange = Event<ChapterModel>()

    /**
     * Full chapter list from the last rebuild, never spoiler-filtered; its observer does nothing.
     */
    private var allChapters: MutableList<ChapterModel> by Delegates.observable(mutableListOf()) { _, _, _ ->
    }
    var chapters: List<ChapterModel> = ArrayList()
        get() {
            // Computed on each read: in not-spoiled mode only the chapters reached by
            // mostRecentTime, otherwise the full list.
            return if (!isChapterNotSpoiledMode) allChapters else chaptersAt(mostRecentTime)
        }
        set(newValue) {
            field = newValue
        }
    /**
     * Fires currentChapterChange only when the new value is not equal to the old one, so setting
     * the same chapter again sends nothing.
     */
    var currentChapter: ChapterModel? by Delegates.observable<ChapterModel?>(null) { _, old, new ->
        if (old != new) {
            Log.d("[ChaptersService]", "Triggering chapter change (OLD: ${old?.title ?: "N/A"} , NEW: ${new?.title ?: "N/A"})")
            currentChapterChange.trigger(new)
        }
    }
    var totalChaptersDuration: Long = 0L
        get() {
            // Sums the unfiltered list, e.g. chapters of 60000, 120000 and 30000 give 210000.
            return allChapters.fold(0L) { total, chapter -> total + chapter.duration }
        }
        set(newValue) {
            field = newValue
        }
    var currentChapterDuration: Long = 0L
        get() {
            return currentChapter?.duration ?: 0
        }
        set(newValue) {
            field = newValue
        }

    var hasChapters: Boolean = false
        get() {
            // True only when the feature is on, the visible list is non-empty and a current
            // chapter has been picked.
            return isFeatureEnabled && chapters.isNotEmpty() && currentChapter != null
        }
        set(newValue) {
            field = newValue
        }

    private var isExternalDisabled = false
    var isFeatureEnabled = false
    var isChapterNotSpoiledMode: Boolean = false
        get() {
            // Read from the current settings each time; with no settings this is false.
            return settings?.settingData?.behaviour?.spoilerMode ==
                    SpoilerMode.CHAPTER_NOT_SPOILED
        }
        set(newValue) {
            field = newValue
        }
    /**
     * Starts at Long.MAX_VALUE so every chapter counts as reached; receive and
     * receiveMediaPlayerTime move it.
     */
    var mostRecentTime by Delegates.observable(Long.MAX_VALUE) { _, _, _ ->
    }
    var trimIn = 0L
    var videoTimeCodeIn: Date = Date(19700101000000000L)
    var realTimeCodeIn: Date = Date(19700101000000000L)
        get() {
            // Video start plus the sanitized trim-in, e.g. triminWithOffset 30000 with a player
            // duration of 600000 gives videoTimeCodeIn + 30000, but a trim-in of 700000 gives
            // videoTimeCodeIn unchanged.
            return Date(videoTimeCodeIn.time + safeVideoDataTrimIn())
        }
        set(newValue) {
            field = newValue
        }

    var settings by Delegates.observable<SettingsService?>(null) { _, oldValue, newValue ->
        if(oldValue != newValue) {
            onTriggerReceived()
        }
    }

    /**
     * A change counts when the old value is null; setting null never triggers a rebuild.
     */
    var videoData by Delegates.observable<VideoDataModel?>(null) { _, oldValue, newValue ->
        if(videoDataUpdateContainsRelevantChanges(oldValue, newValue)) {
            onTriggerReceived()
        }
    }

    var mediaPlayerDuration by Delegates.observable(0L) { _, oldValue, newValue ->
        if(oldValue != newValue) {
            onTriggerReceived()
        }
    }

    /**
     * A position change does not rebuild the list, it only picks the chapter again.
     */
    var absoluteMediaPlayerTime by Delegates.observable(0L) { _, oldValue, newValue ->
        if(oldValue != newValue) {
            evaluateCurrentChapter()
        }
    }

    var chapterItems: List<PlayByPlay> by Delegates.observable<List<PlayByPlay>>(ArrayList()) { _, oldValue, newValue ->
        if(oldValue != newValue) {
            onTriggerReceived()
        }
    }

    private fun evaluateChapterItems(items: List<PlayByPlay>) {
        println("[CHP] evaluateChapterItems")
        // Without video data the previous chapters stay as they are and no update event is sent.
        if (videoData == null) return

        val assetDuration = mediaPlayerDuration

        val chpItems = items.filter { it.hasValidCHPBody() }
        val fullTrimIn = safeVideoDataTrimIn()
        // trimOut is multiplied by 1000 so it matches the other time values.
        val fullTrimOut = if (videoData?.trimOut == null) null else (videoData?.trimOut ?: 0L) * 1000

        // Playable length: the trim window capped by the player duration, e.g. trimOut 500 and
        // trim-in 30000 give 470000 against a duration of 600000; with no trimOut it is 600000.
        val assetEnd = min(if (fullTrimOut != null) (fullTrimOut - fullTrimIn) else assetDuration, assetDuration)
        // With a trimOut the length counts from realTimeCodeIn, which already includes the
        // trim-in; otherwise it counts from the video start.
        val lastAssetTime = (if (fullTrimOut != null) realTimeCodeIn.time else videoTimeCodeIn.time) + assetEnd

        // we need to cache durations so we can scan over chapters
        val durations = HashMap<String, Long>()
        chpItems.forEach { currentItem ->
            println("[CHP] * $currentItem.timeCode)")
            val duration: Long
            // Each item runs until the next item's timecode and the last runs to lastAssetTime,
            // e.g. items at T and T+90000 with an end of T+150000 get 90000 and 60000. Items must
            // be in timecode order; a backward gap gives a duration that is not positive, and that
            // item is dropped.
            val currentItemIndex = chpItems.indexOf(currentItem)
            if (currentItemIndex + 1 < chpItems.size) {
                val nextItem = chpItems[currentItemIndex + 1]
                duration = nextItem.timecode.time - currentItem.timecode.time
            } else {
                duration = lastAssetTime - currentItem.timecode.time
            }
            durations[currentItem.id] = duration
        }

        // keep only items with a positive duration
        val validItems = chpItems.filter { (durations[it.id] ?: 0L) > 0 }
        val newChapters = mutableListOf<ChapterModel>()

        validItems.forEach { currentItem ->
            var duration = durations[currentItem.id] ?: 0L
            val timeCodeStart = currentItem.timecode.time
            // The end comes from the uncut duration, so both clip checks below measure the
            // original span.
            val timeCodeEnd = timeCodeStart + duration

            if (timeCodeEnd <= realTimeCodeIn.time) { // before the trimin timecode, skip the chapter..
                return@forEach
            }

            val newStartTime = if (timeCodeStart <= realTimeCodeIn.time) realTimeCodeIn.time else currentItem.timecode.time

            if (timeCodeStart <= realTimeCodeIn.time) {     // a chapter starting before trimin is moved to trimin (newStartTime)
                duration -= (realTimeCodeIn.time - currentItem.timecode.time)   // and shortened by the part before trimin
            }

            if (timeCodeEnd > lastAssetTime) {      // if it goes beyond the lastAssetTime, shorten...
                duration -= (timeCodeEnd - lastAssetTime)
            }

            // A chapter clipped to nothing is dropped, e.g. one at T lasting 20000 with the
            // trim-in at T+30000.
            if (duration <= 0)  return@forEach

            // Only the last chapter item can be live, and only when assetState is 2.
            // relativeTimeCodeIn uses the unclipped start, so a chapter moved to the trim-in gets
            // a negative value.
            newChapters.add(ChapterModel(
                playByPlay = currentItem,
                timeCodeIn = Date(newStartTime),
                duration = duration,
                isLive = (currentItem == chpItems.last() && videoData?.assetState == 2),
                relativeTimeCodeIn = currentItem.timecode.time - realTimeCodeIn.time)
            )
        }

        // set chapters, trimIn
        allChapters = newChapters
        // trimIn is measured from realTimeCodeIn and the offset from videoTimeCodeIn, e.g. start
        // T, trim-in 30000 and a first chapter at T+45000 give trimIn 15000 and offset 45000.
        var trimInOffset = 0L
        if (allChapters.isNotEmpty()) {
            val firstChapter = allChapters.first()
            trimIn = firstChapter.timeCodeIn.time - realTimeCodeIn.time
            trimInOffset = firstChapter.timeCodeIn.time - videoTimeCodeIn.time
        } else {
            trimIn = 0L
        }

        // Sent after every rebuild, even when the list is empty.
        notifyAllChaptersUpdate(trimInOffset)
    }

    private fun evaluateSettings(settings: SettingsService?) {
        settings?.let {
            // With null settings the flag keeps its old value; disable only takes effect here.
            isFeatureEnabled = it.settingData?.settingsChaptersModel != null && !isExternalDisabled
        }
    }

    private fun evaluateVideoData(videoData: VideoDataModel?) {
        videoData?.let {
            // A timecode that cannot be parsed falls back to Date(0).
            videoTimeCodeIn = TimeAbsolute.parse(it.timeCodeInWithOffset, Date(0L)) ?: Date(0L)
        }
    }

    private fun notifyAllChaptersUpdate(trimInOffset: Long) {
        Log.d("[ChaptersService]", "ALL CHAPTERS UPDATE READY")
        Log.d("[ChaptersService]", ".. chapters: ${chapters.size}")
        Log.d("[ChaptersService]", ".. trimIn: $trimInOffset)")
        Log.d("[ChaptersService]", ".. trimOut: $this.trimIn)")

        // The event carries a copy of the visible list, so in not-spoiled mode it is the filtered
        // one.
        val evt = AllChaptersUpdate(chapters.toMutableList(), trimInOffset, trimIn)
        allChaptersChange.trigger(evt)
    }

    private fun safeVideoDataTrimIn(): Long {
        return sanitizeTrimIn(videoData?.triminWithOffset)
    }

    /**
     * time is an offset from videoTimeCodeIn, like absoluteMediaPlayerTime.
     */
    fun chapter(time: Long): ChapterModel? {
        if (chapters.isEmpty()) return null
        return chapter(Date(videoTimeCodeIn.time + time))
    }

    fun chapter(date: Date): ChapterModel? {
        if (chapters.size <= 0) return null

        val firstItem = chapters.first()
        var finalDate = date

        // clamp the date to the span covered by the chapters
        if (date < firstItem.timeCodeIn) {
            finalDate = firstItem.timeCodeIn
        } else if (date > chapters.last().timeCodeOut) {
            finalDate = chapters.last().timeCodeOut
        }

        val currentChapters = chapters
        // Scans from the end, so when more than one chapter contains the date the later one wins;
        // a date in a gap gives null.
        val reverseIterator = currentChapters.listIterator(currentChapters.size)
        while (reverseIterator.hasPrevious()) {
            val chapter = reverseIterator.previous()
            if (chapter.contains(finalDate)) return chapter
        }

        return null
    }

    fun chaptersAt(videoTime: Long): List<ChapterModel> {
        if (!isChapterNotSpoiledMode) return allChapters

        // Keeps chapters whose relative start is strictly before videoTime, so with mostRecentTime
        // 0 none are shown.
        val filteredChapters = allChapters.filter { videoTime > it.relativeTimeCodeIn }
        return filteredChapters.map {
            val drift = realTimeCodeIn.time + videoTime - it.timeCodeOut.time
            // A reached chapter that has already ended keeps its duration. One still in progress
            // gets the rest of the total from its start, e.g. a total of 210000, trimIn 0 and a
            // relative start of 150000 give 60000.
            val currentDuration = if (drift > 0) it.duration else (totalChaptersDuration - (it.relativeTimeCodeIn - trimIn))
            ChapterModel(
                    id = it.id,
                    title = it.title,
                    timeCodeIn = it.timeCodeIn,
                    duration = currentDuration,
                    isLive = it.isLive,
                    relativeTimeCodeIn = it.relativeTimeCodeIn
            )
        }.toMutableList()
    }

    // time spent before a certain chapter
    fun timeElapsedBefore(chapter: ChapterModel): Long {
        val chapterTimeCodeIn = chapter.timeCodeIn.time
        // Adds the durations of chapters starting no later than this one, leaving out the chapter
        // itself by id; a different chapter with the same start is counted.
        return allChapters.fold(0L) { total, other ->
            total + if (other.timeCodeIn.time > chapterTimeCodeIn || chapter.id == other.id) {
                0L
            } else {
                other.duration
            }
        }

    }

    fun sanitizeTrimIn(value: Long?): Long {
        // Null, or larger than the player duration, becomes 0; while the duration is still 0 any
        // positive value becomes 0.
        return if (value == null || value > mediaPlayerDuration) 0L else value
    }

    fun evaluateCurrentChapter() {
        // An empty list clears the current chapter and fires the change if one was set.
        if (chapters.isEmpty()) {
            currentChapter = null
            return
        }

        val chapter = chapter(absoluteMediaPlayerTime)
        currentChapter = chapter
    }

    fun onTriggerReceived() {
        // The order matters: settings decide isFeatureEnabled, the parsed video start feeds
        // realTimeCodeIn for the rebuild, and the current chapter is looked up in the rebuilt
        // list.
        evaluateSettings(settings)
        evaluateVideoData(videoData)
        evaluateChapterItems(chapterItems)
        evaluateCurrentChapter()
    }

    /** True while there is no current chapter or the current one is the first. */
    fun isFirstChapter(): Boolean = currentChapter == null || currentChapter == chapters.firstOrNull()

    fun disable() {
        isExternalDisabled = true
    }

    fun reset() {
        trimIn = 0L
        // Setting absoluteMediaPlayerTime runs its observer while the old list is still in place;
        // the currentChapter assignment below leaves it null either way.
        videoTimeCodeIn = Date(19700101000000000L)
        absoluteMediaPlayerTime = 0
        allChapters = mutableListOf()
        currentChapter = null
    }

    /**
     * Clearing chapterItems and settings runs their observers while the events are still live, so
     * listeners may get a last notification before the events are disposed at the end.
     */
    fun dispose() {
        chapters = ArrayList()
        allChapters = mutableListOf()
        chapterItems = ArrayList()
        videoData = null
        settings = null
        currentChapter = null
        reset()

        listOf(
                allChaptersChange,
                currentChapterChange
        ).map { it.dispose() }
    }

    fun receive(settings: SettingsService) {
        // The assignment rebuilds through the settings observer first; the spoiler mode is then
        // read from the new settings.
        this.settings = settings
        // In not-spoiled mode chapters are revealed from the start; otherwise everything counts as reached
        mostRecentTime = if (isChapterNotSpoiledMode) 0L else Long.MAX_VALUE
        Log.d("[ChaptersService]", "spoilerMode: " + settings.settingData?.behaviour?.spoilerMode.toString())
    }

    fun receiveChapterItems(items: List<PlayByPlay>) {
        // Items are dropped until settings have enabled the feature, so settings must arrive
        // first.
        if (!isFeatureEnabled) return
        chapterItems = items
    }

    fun receiveMediaPlayerDuration(time: Long?) {
        // Null, zero, negative and repeated durations are ignored.
        if (isFeatureEnabled && time != null && time > 0L) {
            if (time != mediaPlayerDuration) {
                mediaPlayerDuration = time
            }
        }
    }

    fun receiveMediaPlayerTime(date: Date, maxTimeReach: Long) {
        if (!isFeatureEnabled) return
        // E.g. with mostRecentTime 5000, a reach of 5800 gives 800 and only picks the chapter,
        // while 6200 rebuilds and stores 6200. With Long.MAX_VALUE the difference stays negative,
        // so the list is never rebuilt here.
        val elapsed = maxTimeReach - mostRecentTime
        // Set before the rebuild; its observer already picks the chapter for the new position.
        absoluteMediaPlayerTime = date.time - videoTimeCodeIn.time
        // Re-evaluate the whole chapter list only once at least a second of new content has been reached
        if (elapsed >= 1000) {
            mostRecentTime = maxTimeReach
            onTriggerReceived()
        } else {
            evaluateCurrentChapter()
        }
    }

    fun receiveVideoData(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel) {
        if (!isFeatureEnabled) return
        // Assigned first so the observer can rebuild; the checks below compare against the
        // caller's old value.
        videoData = newVideoData
        if (!videoDataUpdateContainsRelevantChanges(oldVideoData, newVideoData)) return

        // A different video clears the chapters and position before rebuilding.
        if (oldVideoData?.videoId != null && newVideoData.videoId != oldVideoData.videoId) {
            reset()
            onTriggerReceived()
        }

        if (oldVideoData == null || newVideoData.triminWithOffset != oldVideoData.triminWithOffset) {
            val sanitizedTrimIn = sanitizeTrimIn(newVideoData.triminWithOffset)
            // Moves the position forward to the trim-in when it is behind, e.g. a trim-in of 30000
            // with position 0 becomes 30000.
            if (sanitizedTrimIn > absoluteMediaPlayerTime) {
                absoluteMediaPlayerTime = sanitizedTrimIn
                evaluateCurrentChapter()
            }
        }
        videoData = newVideoData
    }

    /**
     * A null old value always counts as a change and a null new value never does; otherwise any of
     * the six timing and identity fields differing counts.
     */
    fun videoDataUpdateContainsRelevantChanges(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel?): Boolean {
        if (oldVideoData == null) return true
        if (newVideoData == null) return false

        return newVideoData.videoId != oldVideoData.videoId ||
                newVideoData.duration != oldVideoData.duration ||
                newVideoData.trimIn != oldVideoData.trimIn ||
                newVideoData.triminWithOffset != oldVideoData.triminWithOffset ||
                newVideoData.trimOut != oldVideoData.trimOut ||
                newVideoData.timeCodeInWithOffset != oldVideoData.timeCodeInWithOffset
    }
}

/** A chapter item counts when its body is a chapter body with a non-blank title, as ChapterModel needs. */
private fun PlayByPlay.hasValidCHPBody(): Boolean = (body as? PlayByPlayBodyChp)?.title?.isNotBlank() == true
