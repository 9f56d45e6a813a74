/*
 * Places a small icon for a play-by-play event on a ConstraintLayout, at a horizontal offset
 * proportional to where the event's timecode falls in the video or current chapter. draw
 * subscribes to progress-bar, duration, overlay and video-data events and shows a placeholder
 * icon. It then asks for the real icon and calls finalizeImage, which fades the view in, sizes it,
 * installs the click handler and positions it through refreshPosition. Unforced refreshes are
 * throttled to one per minute, while every event callback forces one. dispose unsubscribes from
 * these events and releases most service references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodyPbpCom
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

import java.sql.Timestamp

class EnhancedTimelineItemView @JvmOverloads constructor(
        pbp: PlayByPlay,
        downloader: BitmapDownloader,
        settings: SettingsService,
        uiServ: UIService,
        mediaPlayer: MediaPlayerService,
        chapters: ChaptersService,
        analytics: AnalyticService,
        videodata : VideoDataService,
        stringResolverService: StringResolverService,
        isTab: Boolean,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ImageView(context, attrs, defStyleAttr) {

    /**
     * Null until the first refresh, so the throttle check is skipped and the first refresh always
     * runs.
     */
    private var lastTimeRefresh: Timestamp? = null
    /**
     * Milliseconds, compared against the difference between two System.currentTimeMillis readings.
     */
    private val MIN_INTERVAL_REFRESH = 60000  //1 min
    /**
     * Empty until draw copies it from the event.
     */
    var gameTime: String = ""
    var playByPlay: PlayByPlay? = pbp
    private var bitmapDownloader: BitmapDownloader? = downloader
    private var settingsService : SettingsService? = settings
    private var uiService : UIService? = uiServ
    private var mediaPlayerService : MediaPlayerService? = mediaPlayer
    private var chaptersService : ChaptersService? = chapters
    private var isTablet = isTab
    private var analyticService : AnalyticService? = analytics
    private var videodataService : VideoDataService? = videodata
    private var stringResolverService : StringResolverService? = stringResolverService
    /**
     * Set by draw; refreshPosition does nothing while it is null.
     */
    private var container: ConstraintLayout? = null

    init {
        define()
    }

    /**
     * Offset is progressBarWidth / totalDuration * (event timecode - start), where start is the
     * current chapter's timeCodeIn when chapters exist and videoStartTime otherwise. Example:
     * width 1000, duration 600000, event 150000 after start gives 1000 / 600000 * 150000 = 250 px.
     */
    private fun calculateLeft(): Int? {
        val elapsedTimeInMs = playByPlay?.timecode?.time ?: 0L
        val videoStartTime = uiService?.videoStartTime ?: 0L
        val progress = uiService?.progressBarWidth ?: 0

        val totalDuration : Float = getTotalDuration()

        val timeToBeVisualizedInMS : Long = if (chaptersService?.hasChapters == true) {
            val chapterInMs = chaptersService?.currentChapter?.timeCodeIn?.time ?: 0L
            val rightTime = elapsedTimeInMs - chapterInMs
            rightTime
        } else {
            val rightTime = elapsedTimeInMs - videoStartTime
            rightTime
        }

        val progressRatio = progress / totalDuration

        return (progressRatio * timeToBeVisualizedInMS).toInt()

    }

    /**
     * The generated id is what ConstraintSet.connect targets in refreshPosition, so it must exist
     * before any positioning.
     */
    private fun define() {
        id = View.generateViewId()

        isClickable = false

        background = ColorDrawable(Color.TRANSPARENT)

        // Invisible until finalizeImage runs Views.Animation.show.
        alpha = 0f

        adjustViewBounds = true

        scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Raises the view's Z so it draws over siblings at a lower Z.
        ViewCompat.setTranslationZ(this, 1f)
    }

    /**
     * Null when the body is not a PlayByPlayBodyPbpCom, which makes draw stop early.
     */
    private val event: PlayByPlayBodyPbpCom?
        get() = playByPlay?.body as? PlayByPlayBodyPbpCom


    private fun getTotalDuration(): Float {
        return if (chaptersService?.hasChapters == true) {
            chaptersService?.currentChapter?.duration?.toFloat() ?: 0f
        } else {
            mediaPlayerService?.duration?.toFloat() ?: 0f
        }
    }

    fun dispose() {
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService?.progressBarWidthChangeEvent?.unsubscribe(this)
        uiService?.videoDurationTimeChangeEvent?.unsubscribe(this)
        videodataService?.videoDataChange?.unsubscribe(this)
        setOnClickListener(null)

        settingsService = null
        uiService = null
        playByPlay = null
        bitmapDownloader = null
        analyticService = null
        videodataService = null
        stringResolverService = null
        setImageBitmap(null)
    }

    /**
     * Unsubscribing first keeps repeated draw calls on the same view from stacking duplicate
     * handlers.
     */
    fun draw(container: ConstraintLayout) {
        uiService?.progressBarWidthChangeEvent?.unsubscribe(this)
        uiService?.videoDurationTimeChangeEvent?.unsubscribe(this)
        videodataService?.videoDataChange?.unsubscribe(this)

        mediaPlayerService?.videoDurationUpdated()?.unsubscribe(this)
        mediaPlayerService?.videoTimeUpdated()?.unsubscribe(this)

        // A non-matching event returns before the container is stored, so the view is never
        // positioned or shown.
        val pbp = event ?: return

        this.container = container

        uiService?.progressBarWidthChangeEvent?.subscribe(this)
        {
            DivaHandlers.main.post { refreshPosition(forced = true) }

        }
        uiService?.videoDurationTimeChangeEvent?.subscribe(this){
            refreshPosition(forced = true)
        }
        videodataService?.videoDataChange?.subscribe(this){
            refreshPosition(forced = true)
        }

        uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
            DivaHandlers.main.post { refreshPosition(forced = true) }
        }

        gameTime = pbp.gameTime

        // The settings key is the event type plus "_mini", e.g. "goal" becomes "goal_mini".
        val categoryfn = pbp.type + "_mini"
        val iconFormula = settingsService?.settingData?.settingsCustomPbPModel
                ?.getParam(categoryfn)

        val tentativeUrl = stringResolverService?.resolve(iconFormula?.value)
        // Only an empty resolved URL stops here, leaving the view hidden with no click handler. A
        // null URL continues with the placeholder.
        if (tentativeUrl?.isEmpty() == true) {
            Logger.debug("missing icon for $categoryfn")
            return
        }
        // finalizeImage runs here and again when the download returns, so showing, sizing, click
        // setup and an unforced refresh can happen twice.
        setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.diva_enhanced_timelime_placeholder))

        finalizeImage()

        //overrides the placeholder if we get some image, otherwise it will stay placeholder
        stringResolverService?.resolve(iconFormula?.value)?.let {   url->
            bitmapDownloader?.getImage(url) { bitmap ->
                if (bitmap != null) {
                    // A null bitmap keeps the placeholder, but the view is still finalized.
                    setImageBitmap(bitmap)
                }
                finalizeImage()
            }
        }
    }

    /**
     * The icon is 30dp square and shifted left by 15dp, so its centre sits on the computed offset.
     * Sizing is skipped while layoutParams is null.
     */
    fun finalizeImage() {
        Views.Animation.show(this, 600)

        if(layoutParams != null) {
            layoutParams.height = Commons.Math.dpToPxTruncated(context, 30)
            layoutParams.width = Commons.Math.dpToPxTruncated(context, 30)
            translationX = (-1f * Commons.Math.dpToPxTruncated(context, 15))
        }

        // The click records the event id as the selected item. It then tracks the body type, or
        // "generic" when that is null, and the timecode as text, which is "null" when the timecode
        // is missing.
        setOnClickListener {
                playByPlay?.id?.let { id ->
                    uiService?.let { service ->
                        service.enhancedTimelineSelected = id
                        val body = playByPlay?.body as? PlayByPlayBodyPbpCom
                        if (body != null) {
                            val type = body.type ?: "generic"
                            val time = playByPlay?.timecode?.time.toString()
                            analyticService?.trackEnhancedTimelineItemClick(type, time)
                        }
                    }
                }
        }

        // Unforced, so a second call within a minute leaves the position unchanged.
        refreshPosition(forced = false)
    }

    fun refreshPosition(forced: Boolean = false) {
        if (lastTimeRefresh != null && forced != true) {
            val currentTime = Timestamp(System.currentTimeMillis()).time
            if (currentTime - (lastTimeRefresh?.time ?: 0L) < MIN_INTERVAL_REFRESH)
                return
        }
        // The timestamp is set before the container check, so a call with no container still
        // starts a new one-minute window.
        lastTimeRefresh = Timestamp(System.currentTimeMillis())
        
        container?.let {
            val leftPosition = calculateLeft(); if (leftPosition == null) null else {
                val set = ConstraintSet()
                set.clone(it)
                // The margin is the offset in pixels from the container's left edge. Cloning the
                // current constraints first preserves the other children's constraints when the
                // set is applied.
                set.connect(id, ConstraintSet.LEFT, it.id, ConstraintSet.LEFT, leftPosition)
                set.applyTo(it)
            }
        }
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
    }
}
