/*
 * Assembles SettingsBehaviourModel from a node's parameter children. List, enum and time span
 * settings start from defaults held in local variables and are replaced only by a non-empty,
 * recognised value. With a node present, each boolean flag is either opt-in (only true enables it)
 * or opt-out (anything but false enables it), and all values are then passed positionally to the
 * model constructor.
 */
package com.renrovo.divaandroidlib.parsers.settings

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.models.settings.LayoutType
import com.renrovo.divaandroidlib.models.settings.SettingsBehaviourModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.parsers.Parser
import com.renrovo.divaandroidlib.parsers.ParserUtils
import com.renrovo.divaandroidlib.utils.TimeSpan
import org.w3c.dom.Node

internal class SettingsBehaviourParser(private val node: Node?) : Parser<SettingsBehaviourModel> {

    override fun parse(): SettingsBehaviourModel {
        // "*" stays when the parameter is absent or empty.
        var kindWithData = listOf("*")
        var spoilerMode = SpoilerMode.NOT_SPOILED
        // Parsed from the text "10" with the same false flag used for the seekInterval parameter
        // below.
        var seekInterval = TimeSpan.parse("10", false)
        var type = LayoutType.DIVA
        var timelineMode = TimelineMode.ENHANCED
        // These flags are declared without values, so the compiler requires both branches below to
        // assign all eight before they reach the constructor.
        var externalStreamingEnabled: Boolean
        var isCommentaryEnabled: Boolean
        var isMiddleTimelineEventsLineEnabled: Boolean
        var isCommentaryTrimmedWithChapterContent: Boolean
        var isTimelineEventsContainerVisibleWithCommentaryOpen: Boolean
        var isCommentaryNotificationEnabled: Boolean
        var isAlternateCommentaryEnabled: Boolean
        var isScoreEnabled: Boolean

        if (node != null) {
            val parameterNodes = ParserUtils.findIgnoreCaseAll(node, "parameter")

            val kindWithDataParam = ParserUtils.getParamValue("kindWithData", parameterNodes)
            if (!Commons.Strings.isNullOrEmpty(kindWithDataParam))
                // Splitting on commas and trimming turns " a , b" into ["a", "b"]; a trailing
                // comma leaves an empty string as the last entry.
                kindWithData = kindWithDataParam!!.split(",").map { it.trim() }

            val spoilerModeParam = ParserUtils.getParamValue("spoilerMode", parameterNodes)
            if (!Commons.Strings.isNullOrEmpty(spoilerModeParam)) {
                // Matching is on the upper-cased value, so "highlights" selects HIGHLIGHTS; an
                // unrecognised value leaves NOT_SPOILED.
                when (spoilerModeParam!!.toUpperCase()) {
                    "CHAPTERNOTSPOILED" -> {
                        spoilerMode = SpoilerMode.CHAPTER_NOT_SPOILED
                    }
                    "HIGHLIGHTS" -> {
                        spoilerMode = SpoilerMode.HIGHLIGHTS
                    }
                    "NOTSPOILED" -> {
                        spoilerMode = SpoilerMode.NOT_SPOILED
                    }
                }
            }

            val seekIntervalParam = ParserUtils.getParamValue("seekInterval", parameterNodes)
            if (!Commons.Strings.isNullOrEmpty(seekIntervalParam)) {
                // Any exception from TimeSpan.parse is not caught here and propagates out of
                // parse.
                seekInterval = TimeSpan.parse(seekIntervalParam, false)
            }

            val layoutTypeParam = ParserUtils.getParamValue("layoutType", parameterNodes)
            if (!Commons.Strings.isNullOrEmpty(layoutTypeParam)) {
                // An unrecognised layout type keeps DIVA.
                when (layoutTypeParam!!.toUpperCase()) {
                    "DIVA" -> {
                        type = LayoutType.DIVA
                    }
                    "EMBEDDED" -> {
                        type = LayoutType.EMBEDDED
                    }
                }
            }

            val timelineModeParam = ParserUtils.getParamValue("timelineMode", parameterNodes)
            if (!Commons.Strings.isNullOrEmpty(timelineModeParam)) {
                // An unrecognised timeline mode keeps ENHANCED.
                when (timelineModeParam!!.toUpperCase()) {
                    "ENHANCED" -> {
                        timelineMode = TimelineMode.ENHANCED
                    }
                    "ALTERNATE" -> {
                        timelineMode = TimelineMode.ALTERNATE
                    }
                }
            }
            
            // Opt-in flag: only a value equal to true, ignoring case, enables it, while a null
            // value compares unequal and gives false.
            externalStreamingEnabled = ParserUtils.getParamValue("externalStreamingEnabling", parameterNodes).equals("true", true)
            // Opt-out flag: anything other than false, null included, gives true; the other
            // negated flags below follow the same rule.
            isCommentaryEnabled = !ParserUtils.getParamValue("isCommentaryEnabled", parameterNodes).equals("false", true)
            isMiddleTimelineEventsLineEnabled = ParserUtils.getParamValue("isMiddleTimelineEventsLineEnabled", parameterNodes).equals("true", true)
            isCommentaryTrimmedWithChapterContent = ParserUtils.getParamValue("isCommentaryTrimmedWithChapterContent", parameterNodes).equals("true", true)
            isTimelineEventsContainerVisibleWithCommentaryOpen = !ParserUtils.getParamValue("isTimelineEventsContainerVisibleWithCommentaryOpen", parameterNodes).equals("false", true)
            isCommentaryNotificationEnabled = !ParserUtils.getParamValue("isCommentaryNotificationEnabled", parameterNodes).equals("false", true)
            isAlternateCommentaryEnabled = !ParserUtils.getParamValue("isAlternateCommentaryEnabled", parameterNodes).equals("false", true)
            isScoreEnabled = !ParserUtils.getParamValue("isScoreEnabled", parameterNodes).equals("false", true)

        } else {
            // Without a node these defaults equal what the branch above yields when every flag
            // parameter is null, so both paths agree.
            externalStreamingEnabled = false
            isCommentaryEnabled = true
            isMiddleTimelineEventsLineEnabled = false
            isCommentaryTrimmedWithChapterContent = false
            isTimelineEventsContainerVisibleWithCommentaryOpen = true
            isCommentaryNotificationEnabled = true
            isAlternateCommentaryEnabled = true
            isScoreEnabled = true
        }

        // Arguments are positional, so their order must match the SettingsBehaviourModel
        // constructor; timelineMode comes last even though it is parsed before the flags.
        return SettingsBehaviourModel(kindWithData,
                spoilerMode,
                seekInterval,
                type,
                externalStreamingEnabled,
                isCommentaryEnabled,
                isMiddleTimelineEventsLineEnabled,
                isCommentaryTrimmedWithChapterContent,
                isTimelineEventsContainerVisibleWithCommentaryOpen,
                isCommentaryNotificationEnabled,
                isAlternateCommentaryEnabled,
                isScoreEnabled,
                timelineMode)
    }

}
