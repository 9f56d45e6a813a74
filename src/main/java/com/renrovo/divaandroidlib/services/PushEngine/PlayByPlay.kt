package com.renrovo.divaandroidlib.services.PushEngine

import java.util.Date

/**
 * One push engine item: its id, time code, type, the id of the item whose body it shares (refBody)
 * and its body, one of the PlayByPlayBody* classes (null for an unknown type).
 */
data class PlayByPlay(
        val id: String,
        val timecode: Date,
        val type: PlayByPlayItemType,
        val refBody: String,
        val body: Any?)

/** The item types: play-by-play, commentary, chapter, score, alert; UNKNOWN for any other. */
enum class PlayByPlayItemType {
    PBP,
    COM,
    CHP,
    SRM,
    ALERT,
    UNKNOWN;

    companion object {
        fun fromString(type: String?): PlayByPlayItemType =
                values().firstOrNull { it != UNKNOWN && it.name.equals(type?.trim(), true) } ?: UNKNOWN
    }
}

/**
 * A play-by-play or commentary body. mode holds flags: "T" on the timeline, "L" in the commentary
 * list, "M" most important; opponent is "A" or "B"; seekOffset (ms) is added when seeking to it;
 * videoRef names the multicam video list of the event.
 */
data class PlayByPlayBodyPbpCom(
        val opponent: String,
        val text: String,
        val seekOffset: Long,
        val gameTime: String,
        val mode: String,
        val type: String,
        val importance: Int,
        val videoRef: String?,
        val videoRefVersion: String?,
        val videoRefPlatforms: List<String>?,
        val video360Platforms: List<String>?)

/** A chapter: its title. */
data class PlayByPlayBodyChp(val title: String)

/** A score: the scores and the short names of the two sides. */
data class PlayByPlayBodySrm(val scoreA: String, val scoreB: String, val opponentShortNameA: String = "", val opponentShortNameB: String = "")

/**
 * An alert: shown for validity ms; videoId is the video it jumps to, seekTime the position there,
 * eventId the event it belongs to.
 */
data class PlayByPlayBodyAlert(
        val type: String,
        val text: String,
        val detail: String,
        val gameTime: String,
        val seekTime: Long,
        val videoId: String,
        val eventId: String,
        val validity: Long) {

    companion object {
        /** The type of the alert that leads back to the video the user came from. */
        const val BACK_TYPE = "back"

        fun isAlertBack(alert: PlayByPlayBodyAlert?): Boolean = alert?.type == BACK_TYPE
    }
}
