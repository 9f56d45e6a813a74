/*
 * Describes a chapter as a time window built from a start date and a duration. It can be built
 * from a play-by-play event or from explicit values, and the window can be tested against a date
 * or moved to a new start.
 */
package com.renrovo.divaandroidlib.models

import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyChp
import java.util.Date

class ChapterModel {
    var timeCodeIn:Date = Date(0L)
    var timeCodeOut:Date = Date(0L)
    var title:String = ""
    var id:String = ""
    var duration:Long = 0
    var isLive:Boolean = false

    var relativeTimeCodeIn: Long = 0

    /**
     * If the body is not a chapter body or its title is blank, every field keeps its default:
     * empty id and title, Date(0) and a duration of 0.
     */
    constructor(playByPlay: PlayByPlay?, timeCodeIn: Date, duration: Long, isLive: Boolean = false, relativeTimeCodeIn: Long) {
        val chp = playByPlay?.body as? PlayByPlayBodyChp
        val title = chp?.title
        // the title is stored as is; only its trimmed length decides whether the chapter is filled in
        val trimmed = title?.trim() ?: ""

        if (title != null && trimmed.count() > 0) {
            this.id = playByPlay?.id ?: ""
            this.title = title
            this.timeCodeIn = timeCodeIn
            this.duration = duration
            this.isLive = isLive
            // With timeCodeIn at 1000 ms and duration 500, timeCodeOut becomes 1500.
            this.timeCodeOut = Date(timeCodeIn.time + duration)
            this.relativeTimeCodeIn = relativeTimeCodeIn
        }
    }

    constructor(id: String, title: String, timeCodeIn: Date, duration: Long, isLive: Boolean = false, relativeTimeCodeIn: Long) {
        this.id = id
        this.timeCodeIn = timeCodeIn
        this.duration = duration
        this.title = title
        this.isLive = isLive
        this.timeCodeOut = Date(timeCodeIn.time + duration)
        this.relativeTimeCodeIn = relativeTimeCodeIn
    }

    /**
     * Both ends count, so with a window of 1000 to 1500 a date at 1500 returns true.
     */
    fun contains(date: Date): Boolean {
        return date.time >= this.timeCodeIn.time && date.time <= this.timeCodeOut.time
    }
    /**
     * Keeps id, title, duration, isLive and relativeTimeCodeIn, and moves the start so that
     * timeCodeOut is computed again from the new start.
     */
    fun with(timeCode: Date) = ChapterModel(this.id, this.title, timeCode, this.duration, this.isLive, this.relativeTimeCodeIn)
}
