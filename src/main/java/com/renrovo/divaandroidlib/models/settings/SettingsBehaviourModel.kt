/*
 * Immutable bundle of behaviour settings: spoiler mode, a seek interval as a TimeSpan, layout and
 * timeline modes, and boolean switches for streaming, commentary and score features. No field has
 * a default, so every value must be passed in.
 */
package com.renrovo.divaandroidlib.models.settings

import com.renrovo.divaandroidlib.utils.TimeSpan

class SettingsBehaviourModel(
        val kindWithData: List<String>,
        val spoilerMode: SpoilerMode,
        val seekInterval: TimeSpan,
        val type: LayoutType,
        val externalStreamingEnabled: Boolean,
        val isCommentaryEnabled: Boolean,
        val isMiddleTimelineEventsLineEnabled: Boolean,
        val isCommentaryTrimmedWithChapterContent: Boolean,
        val isTimelineEventsContainerVisibleWithCommentaryOpen: Boolean,
        val isCommentaryNotificationEnabled: Boolean,
        val isAlternateCommentaryEnabled: Boolean,
        val isScoreEnabled: Boolean,
        val timelineMode: TimelineMode)
