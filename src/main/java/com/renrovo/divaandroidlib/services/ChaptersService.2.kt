package com.renrovo.divaandroidlib.services

import android.util.Log
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import java.util.Date

fun ChaptersService.receive(settings: SettingsService) {
    this.settings = settings
    // In not-spoiled mode chapters are revealed from the start; otherwise everything counts as reached
    mostRecentTime = if (isChapterNotSpoiledMode) 0L else Long.MAX_VALUE
    Log.d("[ChaptersService]", "spoilerMode: " + settings.settingData?.behaviour?.spoilerMode.toString())
}

fun ChaptersService.receiveChapterItems(items: List<PlayByPlay>) {
    if (!isFeatureEnabled) return
    chapterItems = items
}

fun ChaptersService.receiveMediaPlayerDuration(time: Long?) {
    // Null, zero or negative durations are ignored and the last valid value is kept.
    if (isFeatureEnabled && time != null && time > 0L) {
        if (time != mediaPlayerDuration) {
            mediaPlayerDuration = time
        }
    }
}

fun ChaptersService.receiveMediaPlayerTime(date: Date, maxTimeReach: Long) {
    if (!isFeatureEnabled) return
    // With mostRecentTime at Long.MAX_VALUE this is negative for any non-negative maxTimeReach, so
    // only the current chapter is re-evaluated. Example: 5000 then 5999 gives 999 (no trigger);
    // 6000 gives 1000 (trigger).
    val elapsed = maxTimeReach - mostRecentTime
    absoluteMediaPlayerTime = date.time - videoTimeCodeIn.time
    // Re-evaluate the whole chapter list only once at least a second of new content has been reached
    if (elapsed >= 1000) {
        mostRecentTime = maxTimeReach
        onTriggerReceived()
    } else {
        evaluateCurrentChapter()
    }
}

fun ChaptersService.receiveVideoData(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel) {
    if (!isFeatureEnabled) return
    // Stored before the relevance check, so an update with no relevant change still replaces the
    // model.
    videoData = newVideoData
    if (!videoDataUpdateContainsRelevantChanges(oldVideoData, newVideoData)) return

    // Reset only when a known id changes; the first video data (old null) never resets.
    if (oldVideoData?.videoId != null && newVideoData.videoId != oldVideoData.videoId) {
        reset()
    }

    if (oldVideoData == null || newVideoData.triminWithOffset != oldVideoData.triminWithOffset) {
        val sanitizedTrimIn = sanitizeTrimIn(newVideoData.triminWithOffset)
        // Trim-in only moves the time forward, never back.
        if (sanitizedTrimIn > absoluteMediaPlayerTime) {
            absoluteMediaPlayerTime = sanitizedTrimIn
            evaluateCurrentChapter()
        }
    }
    videoData = newVideoData
}

fun ChaptersService.videoDataUpdateContainsRelevantChanges(oldVideoData: VideoDataModel?, newVideoData: VideoDataModel?): Boolean {
    if (oldVideoData == null) return true
    if (newVideoData == null) return false

    return newVideoData.videoId != oldVideoData.videoId ||
            newVideoData.duration != oldVideoData.duration ||
            newVideoData.trimIn != oldVideoData.trimIn ||
            newVideoData.triminWithOffset != oldVideoData.triminWithOffset ||
            newVideoData.trimOut != oldVideoData.trimOut ||
            newVideoData.timeCodeInWithOffset != oldVideoData.timeCodeInWithOffset
}
