/*
 * Shows the current playback position and total length on a control bar as clock text, and copies
 * start, current and duration values into the UI service. initialize subscribes to player time,
 * duration, video data, seek and chapter events, and every handler ends in refresh. While a seek
 * is in progress, player time events are ignored and the seek bar's reported positions drive the
 * text instead. refresh uses chapter-relative times when a non-live chapter is current, otherwise
 * whole-stream times.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.utils.TimeAbsolute

import java.util.Calendar
import java.util.Locale

class ControlBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ControlBarBaseView(context, attrs, defStyleAttr) {

    /**
     * Set true on seekStart and false on seekEnd; while true, videoTimeUpdated events do not call
     * refresh.
     */
    var seeking: Boolean = false
    internal var currentTimeText: FontTextView? = null
    internal var totalTimeText: FontTextView? = null

    /**
     * Drops the hour part when it is zero: fields 0h 2m 5s give "02:05", 1h 2m 5s give "1:02:05",
     * and 12h 2m 5s give "12:02:05".
     */
    private fun getTime(calendar:Calendar): String {
        val hours = calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = calendar.get(Calendar.MINUTE)
        val seconds = calendar.get(Calendar.SECOND)
        return if (hours == 0)
        //mm:ss
            String.format(Locale.ITALY, "%1\$02d:%2\$02d", minutes, seconds)
        else {
            //hh:mm:ss or h:mm:ss
            val format = if(hours > 9) "%1\$02d:%2\$02d:%3\$02d" else "%1\$d:%2\$02d:%3\$02d"
            String.format(Locale.ITALY, format, hours, minutes, seconds)
        }
    }

    /**
     * Removes this view's subscriptions on the player and seek-bar events before the base cleanup;
     * the video-data and chapter subscriptions are kept in disposables instead.
     */
    override fun dispose() {
        mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
        mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)
        controlBarSeekView?.seekStart?.unsubscribe(this)
        controlBarSeekView?.seekEnd?.unsubscribe(this)
        controlBarSeekView?.seeking?.unsubscribe(this)
        super.dispose()
    }

    /**
     * The text and seek fields stay null if the layout lacks those ids, and later calls skip them
     * through safe calls.
     */
    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.diva_control_bar_view, this)
        fullScreenToggler = findViewById(R.id.full_screen_toggle)
        vrIcon = findViewById(R.id.vr_icon)
        controlBarSeekView = findViewById(R.id.seekBarContainer)
        currentTimeText = findViewById(R.id.currentTime)
        totalTimeText = findViewById(R.id.totalTime)
    }

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        // Without a media player service nothing is subscribed, so the labels keep their inflated
        // text.
        val mediaService = mediaPlayerService ?: return

        // Fills the labels immediately rather than waiting for the first time event.
        refresh(mediaService.currentTime)

        mediaService.videoTimeUpdated().subscribe(this) {
            if (!seeking)
                refresh(it)
        }

        mediaService.videoDurationUpdated().subscribe(this) {
            refresh(mediaService.currentTime)
        }

        disposables += engine?.videoDataService?.videoDataChange?.subscribe {
            refresh(mediaService.currentTime)
        }

        controlBarSeekView?.seekStart?.subscribe(this) { seeking = true }
        controlBarSeekView?.seekEnd?.subscribe(this) {
            seeking = false
            analyticsService?.trackControlbarSeekClick()
        }
        // Positions reported during a drag go straight to refresh, so the labels follow the thumb.
        controlBarSeekView?.seeking?.subscribe(this) { refresh((it)) }

        disposables += chaptersService?.currentChapterChange?.subscribe(this) {
            refresh(mediaService.currentTime)
        }
    }

    fun refresh(mediaPlayerTime: Long) {
        val chaps = chaptersService ?: return
        val mediaService = mediaPlayerService ?: return
        // If the video has chapters and the current chapter is not live
        if (chaps.hasChapters && chaps.currentChapter?.isLive==false)
        {
            val currentChapter = chaps.currentChapter ?: return
            // Elapsed time within the chapter: an absolute time 90000 past the chapter's
            // timeCodeIn shows 90000.
            val currentTime = mediaService.timeToAbsolute(mediaPlayerTime).time - currentChapter.timeCodeIn.time
            updateCurrentTime(currentTime)
            updateTotalTime(currentChapter.duration)
            uiService?.videoStartTime = currentChapter.timeCodeIn.time + currentChapter.relativeTimeCodeIn
            uiService?.videoCurrentTime = currentTime
            uiService?.videoDurationTime = currentChapter.duration
        }
        else
        {
            updateCurrentTime(mediaPlayerTime)
            updateTotalTime(mediaService.duration)
            // A missing or unparsable time code falls back to a fixed constant.
            val startTime = TimeAbsolute.parse(videoDataService?.videoData?.timeCodeInWithOffset)?.time ?: 1700101000000000
            // A null trim offset counts as zero.
            uiService?.videoStartTime = startTime + (videoDataService?.videoData?.triminWithOffset ?: 0L)
            uiService?.videoCurrentTime = mediaPlayerTime
            uiService?.videoDurationTime = mediaService.duration
        }
    }

    internal fun updateCurrentTime(time: Long) {
        currentTimeText?.let {
            // A negative time leaves the label showing its previous text.
            if (time < 0)
                it.text = currentTimeText?.text.toString()
            else {
                val calendar = Commons.Dates.getCalendar(time)
                it.text = getTime(calendar)
            }
        }
    }

    /**
     * Works like updateCurrentTime but on the total-time label.
     */
    internal fun updateTotalTime(time: Long) {
        totalTimeText?.let {
            if (time < 0)
                it.text = totalTimeText?.text.toString()
            else {
                val calendar = Commons.Dates.getCalendar(time)
                it.text = getTime(calendar)
            }
        }
    }
}
