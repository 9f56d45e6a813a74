/*
 * A seek bar for the media player: a draggable handle over a bar, with a progress fill whose width
 * tracks the handle's x position. Player time and chapter events call refresh, which converts the
 * current time into a handle x; touch drags go the other way, turning the handle x back into a
 * time through timeFromPositionPoint. isSeekMode is shared by both paths, so player updates cannot
 * move the handle while a drag is in progress. inflateLayout must run before initialize, because
 * initialize and dispose use the lateinit views.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService

class ControlBarSeekView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : UIView(context, attrs, defStyleAttr) {

    private val MARGIN_BAR = 20
    private val THRESHOLD = 3

    private var mediaPlayerService: MediaPlayerService? = null
    private var settingsService: SettingsService? = null
    private var vocabularyService: VocabularyService? = null
    private var resolverService: StringResolverService? = null
    private var chaptersService: ChaptersService? = null

    private lateinit var handleBar: View
    private lateinit var containerBar: View
    private lateinit var progressBar: View
    private lateinit var handleContainer: ViewGroup

    private var firstXHanldePosition: Int = 0
    private var handleZoomInAnimation: Animation? = null
    private var handleZoomOutAnimation: Animation? = null

    /**
     * Only positive widths are passed on, so a layout pass that reports a zero width leaves the
     * value already stored on uiService unchanged.
     */
    private val barLayoutListener = View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
        if (view.width > 0)
            engine?.uiService?.progressBarWidth = view.width
    }

    /**
     * A drag fires these in order: seekStart on touch down, seeking on each move, then seekEnd on
     * release or cancel. Each event carries the time at the handle.
     */
    internal var seeking = Event<Long>()
    internal var seekStart = Event<Long>()
    var seekEnd = Event<Long>()

    internal var isSeekMode: Boolean = false
        private set

    private fun applyColor() {
        val data = settingsService?.settingData ?: return
        val resolverService = resolverService ?: return

        val colorBarBg = data.customColor?.getColor("controlbarProgressBarBg", resolverService) ?: 0
        Commons.Colors.setDrawableColor(handleBar.background, colorBarBg)
        progressBar.setBackgroundColor(colorBarBg)
    }

    /**
     * Returns the span the bar stands for. That is the whole media duration without chapters, or
     * the current chapter's duration. For a live chapter it is the player's absolute end minus the
     * chapter start. It returns 0 when a service or the current chapter is missing.
     */
    private fun durationResolved(): Long {
        val chapters = this.chaptersService ?: return 0
        val mp = this.mediaPlayerService ?: return 0
        val currentTime = mp.currentTime
        return if (chapters.hasChapters)
            when (val chapter = chapters.currentChapter) {
                null -> 0
                else -> if (!chapter.isLive) chapter.duration else mp.timeToAbsolute(mp.duration).time - chapter.timeCodeIn.time
            }
        else
            mp.duration
    }

    /**
     * Maps a time to an x offset by proportion. For example, time 30000 with duration 120000 on an
     * 800 px bar gives 200. While the player reports no duration, it returns the handle's current
     * x, so the handle stays where it is.
     */
    private fun getPositionPointFromTime(videoTime: Long, videoDuration: Long): Float {
        val container = handleContainer

        val mp = this.mediaPlayerService ?: return 0f
        if (mp.duration <= 0) {
            return container.x
        }

        val videoTimePercent = videoTime.toFloat() / videoDuration.toFloat()
        return containerBar.width * videoTimePercent
    }

    private fun handleMoved(event: MotionEvent) {
        if (!isSeekMode) return
        // Adding the offset stored on touch down keeps the handle under the same point of the
        // finger instead of jumping its left edge to the finger.
        updateHandlePoint((event.rawX.toInt() + firstXHanldePosition).toFloat(), true)
        updateProgressBar()
    }

    private fun handleRelease() {
        if (!isSeekMode) return
        isSeekMode = false
        handleBar.startAnimation(handleZoomOutAnimation)
        // The player is only sought on release. Moves during the drag only update the handle and
        // fire seeking.
        mediaPlayerService?.seekTo(this.timeFromPositionPoint)
        seekEnd.trigger(this.timeFromPositionPoint)
    }

    private fun handleTouched(event: MotionEvent) {
        if (isSeekMode) return
        isSeekMode = true
        // Stores handle x minus finger x. For example, handle at 100 and touch at 130 give -30, so
        // a finger at 180 later puts the handle at 150.
        firstXHanldePosition = handleContainer.x.toInt() - event.rawX.toInt()
        handleBar.startAnimation(handleZoomInAnimation)
        seekStart.trigger(this.timeFromPositionPoint)
    }

    private fun onHandleTouched(v: View, event: MotionEvent): Boolean {
        // Masking drops the pointer index bits, so multi-touch variants of these actions still
        // match the cases below.
        val motionAction = event.action and MotionEvent.ACTION_MASK
        when (motionAction) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handleRelease()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                handleMoved(event)
                return true
            }
            MotionEvent.ACTION_DOWN -> {
                handleTouched(event)
                return true
            }
        }
        return false
    }

    private fun onVideoDurationUpdated(time: Long, duration: Long) {
        if (isSeekMode) return
        updateHandlePoint(getPositionPointFromTime(time, duration), false)
    }

    private fun onVideoTimeUpdated(time: Long, duration: Long) {
        if (isSeekMode) return
        updateHandlePoint(getPositionPointFromTime(time, duration), false)
    }

    /**
     * Clamps the handle between 0 and the bar's x plus its width minus a 20 dp margin. For
     * example, a bar at x 0 that is 800 px wide, with a 60 px margin, stops the handle at 740.
     * Only manual seeks fire seeking; playback updates move the handle silently.
     */
    private fun updateHandlePoint(xPos: Float, manualSeek: Boolean) {
        var relativeSeekBarPosition = xPos
        val barsreenPosition = containerBar.x
        val barWidth = containerBar.width
        // keep the handle between the bar start and its right margin
        val barRightLimit = barsreenPosition + barWidth - Commons.Math.dpToPx(context, MARGIN_BAR)
        if (relativeSeekBarPosition > barRightLimit) {
            relativeSeekBarPosition = barRightLimit
        }
        if (relativeSeekBarPosition < 0) {
            relativeSeekBarPosition = 0f
        }
        handleContainer.x = relativeSeekBarPosition

        updateProgressBar()
        if (manualSeek) {
            seeking.trigger(this.timeFromPositionPoint)
        }
    }

    private fun updateProgressBar() {
        val layoutParams = progressBar.layoutParams
        layoutParams.width = handleContainer.x.toInt()
        // Assigning layoutParams back to the view is what makes it apply the new width.
        progressBar.layoutParams = progressBar.layoutParams
    }

    /**
     * Unsubscribes from every service this view subscribed to and drops the service references.
     * The seek events are disposed too, so listeners added to them are released.
     */
    override fun dispose() {
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null

        mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)
        mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)
        mediaPlayerService = null

        resolverService = null
        handleContainer.setOnTouchListener(null)
        containerBar.removeOnLayoutChangeListener(barLayoutListener)

        chaptersService = null

        seekStart.dispose()
        seekEnd.dispose()
        seeking.dispose()

        settingsService = null

        super.dispose()
    }

    public override fun inflateLayout(context: Context) {
        handleZoomInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.diva_circle_handle_progress_bar_zoom_in)
        handleZoomOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.diva_circle_handle_progress_bar_zoom_out)

        View.inflate(this.context, R.layout.diva_control_bar_seek_view, this)

        handleBar = findViewById(R.id.barHandle)
        containerBar = findViewById(R.id.barContainer)
        progressBar = findViewById(R.id.barProgress)
        handleContainer = findViewById<ViewGroup>(R.id.handleContainer)
    }

    /**
     * Fresh Event instances are created on each initialize. Subscribers attached to earlier
     * instances therefore stop receiving events.
     */
    public override fun initialize(divaEngine: DivaEngine) {
        seekStart = Event<Long>()
        seekEnd = Event<Long>()
        seeking = Event<Long>()

        mediaPlayerService = divaEngine.mediaPlayerService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        resolverService = divaEngine.stringResolverService
        chaptersService = divaEngine.chaptersService

        // Without a media player, nothing is subscribed, no touch listener is installed and the
        // layout listener is never added.
        mediaPlayerService ?: return
        val mp = this.mediaPlayerService!!

        applyColor()
        vocabularyService?.dataLoaded()?.subscribeCompletion(this) { applyColor() }

        // Posted so that it runs after layout, when containerBar has a real width for the
        // time-to-x conversion.
        this.post { updateHandlePoint(getPositionPointFromTime(mp.currentTime, mp.duration), false) }

        this.mediaPlayerService!!.videoDurationUpdated().subscribeCompletion(this) { refresh() }
        this.mediaPlayerService!!.videoTimeUpdated().subscribeCompletion(this) { refresh() }
        disposables += chaptersService?.currentChapterChange?.subscribe(this) { _ -> refresh() }

        handleContainer.setOnTouchListener { v, event -> onHandleTouched(v, event) }

        containerBar.addOnLayoutChangeListener(barLayoutListener)
    }

    /**
     * Moves the handle to the given time, relative to the start of the current chapter.
     */
    internal fun moveSeekTo(time: Long) {

        // The offset is the chapter start in absolute time minus the absolute time of player
        // position 0. For example, a chapter at 50000 with position 0 at 10000 gives 40000, so
        // time 70000 becomes 30000 into the chapter.
        var chapterOffset = 0L
        val chapter = chaptersService?.currentChapter
        if (chapter != null) {
            chapterOffset = chapter.timeCodeIn.time - (mediaPlayerService?.timeToAbsolute(0)?.time ?: 0L)
        }

        val startTime = time - chapterOffset

        val newX = getPositionPointFromTime(startTime, durationResolved())

        updateHandlePoint(newX, true)
    }

    /**
     * Converts the handle x back to a player time. For example, x 200 on an 800 px bar spanning
     * 120000 gives 30000, and the chapter offset is then added.
     */
    val timeFromPositionPoint: Long
        get() {
            val mp = this.mediaPlayerService ?: return 0
            val chapter = this.chaptersService?.currentChapter
            val chapterOffset = if (chapter != null) chapter.timeCodeIn.time - mp.timeToAbsolute(0).time else 0L

            var value = handleContainer.x
            // A handle within THRESHOLD pixels of the bar's right end is treated as the full
            // width, so it maps to the end of the span.
            if (this.containerBar.width - value < THRESHOLD) {
                value = this.containerBar.width.toFloat()
            }
            // cover case of empty span
            if (value == 0f) {
                return 0 + chapterOffset
            }

            val time = (value / this.containerBar.width * durationResolved()).toLong()
            return time + chapterOffset
        }

    /**
     * Converts the player's current time to chapter-relative time when chapters exist. It returns
     * without moving the handle when chapters exist but none is current.
     */
    fun refresh() {
        val chapters = this.chaptersService ?: return
        val mp = this.mediaPlayerService ?: return
        val currentTime = mp.currentTime
        if (chapters.hasChapters) {
            val chapter = chapters.currentChapter ?: return
            if (!chapter.isLive) {
                val time = mp.timeToAbsolute(currentTime).time - chapter.timeCodeIn.time
                onVideoDurationUpdated(time, chapter.duration)
                onVideoTimeUpdated(time, chapter.duration)
            } else {
                val time = mp.timeToAbsolute(currentTime).time - chapter.timeCodeIn.time
                val duration = mp.timeToAbsolute(mp.duration).time - chapter.timeCodeIn.time
                this.onVideoDurationUpdated(time, duration)
                this.onVideoTimeUpdated(time, duration)
            }
        } else {
            this.onVideoTimeUpdated(currentTime, mp.duration)
        }
    }

    fun tvGoBack(percentage: Float) {
        // The duration is divided by 100 in Long arithmetic before being scaled by percentage. For
        // example, a duration of 600000 with 5 gives a 30000 step back from the current time.
        val offset = (mediaPlayerService?.duration ?: 0L) / 100 * percentage
        val time = ((mediaPlayerService?.currentTime ?: 0L) - offset).toLong()
        moveSeekTo(time)
    }

    fun tvGoForth(percentage: Float) {
        val offset = ((mediaPlayerService?.duration ?: 0L) / 100 * percentage).toLong()
        val time = (mediaPlayerService?.currentTime ?: 0L) + offset
        moveSeekTo(time)
    }

    /**
     * Commits whatever position the handle currently shows, as handleRelease does, but it does not
     * check or change isSeekMode and plays no animation.
     */
    fun tvSeekEnd(){
        mediaPlayerService?.seekTo(this.timeFromPositionPoint)
        seekEnd.trigger(this.timeFromPositionPoint)
    }
}
