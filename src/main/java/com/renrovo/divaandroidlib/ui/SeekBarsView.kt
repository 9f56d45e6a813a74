/*
 * Hosts the on-demand and live seek control bars, two opponent timelines and a timeline-open icon,
 * and keeps them in step with the engine's services. `inflateLayout` binds the child views.
 * `initialize` stores the services, subscribes redraw and visibility handlers, then runs `draw`
 * once for the starting state. Handlers that take this view as owner are removed in `dispose`; the
 * others are added to `disposables`. Which bar shows depends on the streaming type. Whether the
 * whole view shows depends on controls visibility, highlights mode and the tablet overlay.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.Views

class SeekBarsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : UIView(context, attrs, defStyleAttr) {

    /**
     * Set by `inflateLayout`, like `controlBarLiveView`; `moveSeekTo` and `applyVideoType` read
     * both without a check, so they need the layout inflated first.
     */
    lateinit var controlBarView: ControlBarView
    private lateinit var controlBarLiveView: ControlBarLiveView
    private var timelineOpponentA: EnhancedTimelineView? = null
    private var timelineOpponentB: EnhancedTimelineView? = null
    var controlTimelineOpen: View? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var settingsService: SettingsService? = null
    private var videoDataService: VideoDataService? = null
    private var pushService: PushService? = null
    private var isHighlightMode: Boolean? = false
    private var uiService: UIService? = null
    private var activityService: ActivityService? = null

    /**
     * Fixed at construction from the `divaMode` XML attribute; when true, the timeline-open icon
     * is never made visible.
     */
    private val isMulticam: Boolean

    //region timeline request listener
    private var onTimelineRequestListener: SeekBarsView.OnTimelineRequestListener? = null

    fun setOnTimelineRequestListener(onTimelineRequestListener: OnTimelineRequestListener?) {
        this.onTimelineRequestListener = onTimelineRequestListener
    }

    interface OnTimelineRequestListener {
        fun onTimelineRequest()
    }
    //endregion

    init {
        val myStyleable = R.styleable.DivaSeekBarsView
        val styleMode = readAttribute(myStyleable, R.styleable.DivaSeekBarsView_divaMode)

        // Only the exact value "multicam" turns this on; a missing attribute or any other value
        // leaves it false.
        isMulticam = (styleMode == "multicam")
    }

    override fun initialize(divaEngine: DivaEngine) {
        mediaPlayerService = divaEngine.mediaPlayerService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        activityService = divaEngine.activityService
        pushService = divaEngine.pushService
        // Any highlights mode other than NONE makes `reviewVisibility` always take its hide
        // branch.
        isHighlightMode = (divaEngine.configuration.highlightsMode != HighlightsMode.NONE)

        ViewCompat.setTranslationZ(this,5f)

        openAlternateTimelineVisibility()


        pushService?.timelineItemsChange?.subscribe(this) { enhancedTimelineDraw() }
        videoDataService?.videoDataChange?.subscribe(this) { enhancedTimelineDraw() }
        // Chromecast connect or disconnect also redraws the opponent timelines.
        disposables = disposables + engine?.chromecastService?.connectionStateChange?.subscribe { enhancedTimelineDraw() }

        mediaPlayerService?.apply {
            videoModeChanged().subscribeCompletion(this@SeekBarsView) { applyVideoType(it) }
            // Settings loading re-applies the bar choice, since `applyVideoType` hides both bars
            // while `settingData` is still null.
            settingsService?.settingsLoaded()?.subscribeCompletion(this@SeekBarsView) { applyVideoType(streamingType) }
            this@SeekBarsView.disposables = this@SeekBarsView.disposables + uiService?.timelineEnabledChangeEvent?.subscribe(this@SeekBarsView) {
                openAlternateTimelineVisibility()
            }
            this@SeekBarsView.disposables = this@SeekBarsView.disposables + uiService?.controlsVisibilityStatusChangeEvent?.subscribe { reviewVisibility() }
            // When the timeline details open, the background turns black behind them; when they
            // close, it goes transparent again.
            this@SeekBarsView.disposables = this@SeekBarsView.disposables + uiService?.enhancedTimelineDetailsVisibilityChangeEvent?.subscribe { visible: Boolean ->
                reviewVisibility()
                if (visible) {
                    setBackgroundColor(Color.BLACK)
                } else {
                    setBackgroundColor(Color.TRANSPARENT)
                }

            }

            pushService?.scoreChange?.subscribe(this@SeekBarsView) {
                enhancedTimelineDraw()
            }

            // The overlay hides this view at once, with no fade; only the end of the overlay
            // animation re-runs `reviewVisibility` to bring it back.
            uiService?.tabletOverlayActiveChange?.subscribe(this@SeekBarsView) {
                Views.hide(this@SeekBarsView)
            }
            uiService?.tabletOverlayAnimationEnd?.subscribe(this@SeekBarsView) {
                reviewVisibility()
            }

            // Runs after all subscriptions, so the first visibility check, bar choice and click
            // listener all see the services stored above.
            draw()
        }
    }

    /**
     * Nulling the services makes any handler still attached fall through its null checks. The
     * `disposables` entries are not touched here.
     */
    override fun dispose() {
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        mediaPlayerService?.videoModeChanged()?.unsubscribe(this)
        settingsService?.settingsLoaded()?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)

        controlTimelineOpen?.setOnClickListener(null)
        controlTimelineOpen = null
        mediaPlayerService = null
        settingsService = null
        videoDataService = null
        pushService = null
        onTimelineRequestListener = null

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(getContext(), R.layout.diva_seek_bars_view, this)
        controlBarView = findViewById(R.id.control_bar)
        controlBarLiveView = findViewById(R.id.control_bar_live)
        controlTimelineOpen = findViewById(R.id.timeline_open_icon)
        timelineOpponentA = findViewById(R.id.enhanced_timeline_view_opponentA)
        timelineOpponentB = findViewById(R.id.enhanced_timeline_view_opponentB)

    }

    /**
     * Both bars get the position, whichever one is shown, so switching between live and on-demand
     * keeps the seek point.
     */
    fun moveSeekTo(position: Long) {
        val bView = controlBarView.controlBarSeekView
        if (bView != null) {
            bView.moveSeekTo(position)
        }

        val bViewLive = controlBarLiveView.controlBarSeekView
        if (bViewLive != null) {
            bViewLive.moveSeekTo(position)
        }
    }

    /**
     * Any type but ON_DEMAND counts as live, null included. With a null type and loaded settings,
     * only the live bar shows. With ON_DEMAND, only `controlBarView` shows.
     */
    private fun applyVideoType(streamingType: StreamingType?) {
        val isLive = streamingType != StreamingType.ON_DEMAND
        if (settingsService?.settingData == null) {
            controlBarView.visibility = View.GONE
            controlBarLiveView.visibility = View.GONE
            return
        }
        if (isLive) {
            controlBarView.visibility = View.GONE
            controlBarLiveView.visibility = View.VISIBLE
        } else {
            controlBarView.visibility = View.VISIBLE
            controlBarLiveView.visibility = View.GONE
        }
    }

    /**
     * The icon shows, and the view gets a 13 dp bottom margin, only when the UI timeline is
     * enabled and the setting is not ENHANCED. Missing settings default to ENHANCED, which gives a
     * zero margin and a hidden icon.
     */
    fun openAlternateTimelineVisibility() {
        val isAltTimelineEnabled = uiService?.timelineEnabled ?: false
        val uiTimelineMode = settingsService?.settingData?.behaviour?.timelineMode
                ?: TimelineMode.ENHANCED

        // Needs the parent to have given this view margin layout params; the margins are changed
        // on that object in place.
        val params = layoutParams as ViewGroup.MarginLayoutParams

        if (isAltTimelineEnabled && uiTimelineMode != TimelineMode.ENHANCED) {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, Commons.Math.dpToPx(context, 13))
            if (!isMulticam)
                controlTimelineOpen?.visibility = View.VISIBLE
        } else {
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, 0)
            controlTimelineOpen?.visibility = View.GONE
        }
    }

    /**
     * Showing fades in over 200 ms and hiding fades out over 600 ms. A missing `uiService` counts
     * as controls hidden.
     */
    private fun reviewVisibility() {
        if (uiService != null && uiService!!.controlsVisibilityStatus && isHighlightMode == false) {
            Views.Animation.show(this@SeekBarsView, 200) { visibility = View.VISIBLE }
        } else {
            Views.Animation.hide(this@SeekBarsView, 600) { visibility = View.GONE }
        }
    }

    private fun enhancedTimelineDraw() {
        val capabilities = videoDataService?.videoData?.capabilities

        // Skips drawing only when capabilities are known and say no timeline; unknown (null)
        // capabilities still draw.
        if (capabilities?.timeline == false) { return }

        timelineOpponentA?.draw();
        timelineOpponentB?.draw();
    }

    private fun draw() {
        reviewVisibility();

        enhancedTimelineDraw();

        // A click does nothing when no listener is set.
        controlTimelineOpen?.setOnClickListener {
            if (onTimelineRequestListener != null)
                onTimelineRequestListener?.onTimelineRequest()
        }

        // Uses the player's current type, because `videoModeChanged` only fires on later changes.
        applyVideoType(mediaPlayerService?.streamingType)
    }
}
