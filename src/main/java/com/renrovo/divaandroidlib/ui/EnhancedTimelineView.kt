/*
 * Shows one opponent's play-by-play timeline, with that team's short name and score above it.
 * After initialize has stored the engine's services, draw subscribes to push, video-data, UI and
 * orientation events. Several of these handlers call checkIfRefresh, which copies the push
 * service's items and score into observable properties. A changed score triggers updteScore, and a
 * changed item list triggers refresh, which redraws the score, rebuilds the child item views and
 * recomputes visibility. The other handlers only recompute visibility. dispose drops the
 * subscriptions and child views and clears every service reference, so drawItems returns early
 * from then on.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.support.constraint.ConstraintLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ChaptersService
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlay
import com.renrovo.divaandroidlib.services.PushEngine.PlayByPlayBodySrm
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import com.renrovo.divaandroidlib.utils.Views

import kotlin.properties.Delegates

class EnhancedTimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : UIView(context, attrs, defStyle) {

    /**
     * Assigning a list equal to the current one does nothing. A different list triggers a full
     * refresh, which redraws from timelineList rather than from this list.
     */
    var allItems: List<PlayByPlay>? by Delegates.observable(null as List<PlayByPlay>?, { _, prevValue, newValue ->
        if (newValue != prevValue) {
            refresh()
        }
    })

    /**
     * This is the list drawItems turns into child views. checkIfRefresh fills it from the
     * opponent-specific list of the push service.
     */
    var timelineList: List<PlayByPlay>? by Delegates.observable(null as List<PlayByPlay>?, { _, prevValue, newValue ->
        if (newValue != prevValue) {
            refresh()
        }
    })

    /**
     * Read from the divaOpponent attribute in init and compared after uppercasing. In
     * checkIfRefresh any value other than "A", including null, selects the B list.
     */
    var opponent: String? = null

    /**
     * A change only redraws the score header; the item views are left alone.
     */
    private var scoreItem: PlayByPlayBodySrm? by Delegates.observable(null as PlayByPlayBodySrm?, { _, prevValue, newValue ->
        if (newValue != prevValue) {
            updteScore()
        }
    })

    private var settingsService: SettingsService? = null
    private var uiService: UIService? = null
    private var pushService: PushService? = null
    private var videoDataService: VideoDataService? = null
    private var analyticService: AnalyticService? = null
    private var activityService: ActivityService? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chaptersService: ChaptersService? = null
    private var recommendationService: RecommendationService? = null
    private var stringResolverService: StringResolverService? = null

    private var eventsContainer: ConstraintLayout? = null
    private var scoreView: FontTextView? = null
    private var teamView: FontTextView? = null
    private var teamScoreContainerView: LinearLayout? = null

    /**
     * Set only in draw. Until then drawItems returns early and no items appear.
     */
    private var downloader: BitmapDownloader? = null
    private var isTablet: Boolean = false

    /**
     * The assignments run in order, so a new allItems can refresh with the old timelineList before
     * the next assignment triggers a second refresh. Example: opponent "a" uppercases to "A" and
     * selects itemsOpponentA.
     */
    private fun checkIfRefresh() {
        allItems = this.pushService?.timelineItems
        // If the body is not a PlayByPlayBodySrm, the safe cast gives null and updteScore takes
        // its hide branch.
        scoreItem = this.pushService?.scoreItem?.body as? PlayByPlayBodySrm
        if (opponent?.toUpperCase() == "A")
            timelineList = this.pushService?.itemsOpponentA
        else
            timelineList = this.pushService?.itemsOpponentB
    }

    /**
     * Child item views are disposed before the unsubscribes. The services are nulled afterwards,
     * so later event-driven work finds nothing to use.
     */
    override fun dispose() {
        disposeEvents()
        pushService?.timelineEnabledChanged?.unsubscribe(this)
        pushService?.timelineItemsChange?.unsubscribe(this)
        activityService?.onOrientationChanged?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        pushService?.scoreChange?.unsubscribe(this)
        analyticService = null
        activityService = null
        settingsService = null
        pushService = null
        videoDataService = null
        uiService = null
        mediaPlayerService = null
        chaptersService = null
        recommendationService = null
        stringResolverService = null
        super.dispose()
    }

    init {
        opponent = readAttribute(R.styleable.DivaEnhancedTimelineView, R.styleable.DivaEnhancedTimelineView_divaOpponent)
    }

    /**
     * The guard returns only when both the opponent's list and scoreItem are null. An opponent
     * other than A or B skips the guard entirely.
     */
    fun draw() {

        // nothing to draw without items for the opponent or a score item
        if (opponent?.toUpperCase() == "A") {
            this.pushService?.itemsOpponentA ?: scoreItem ?: return
        }
        else if (opponent?.toUpperCase() == "B") {
            this.pushService?.itemsOpponentB ?: scoreItem ?: return
        }

        this.downloader = uiService?.timelineBitmapDownloader

        // Removing any earlier handlers first means calling draw again does not register each one
        // twice.
        activityService?.onOrientationChanged?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.tabletOverlayAnimationEnd?.unsubscribe(this)
        this.pushService?.timelineEnabledChanged?.unsubscribe(this)
        this.pushService?.timelineItemsChange?.unsubscribe(this)
        videoDataService?.videoDataChange?.unsubscribe(this)
        this.pushService?.scoreChange?.unsubscribe(this)

        activityService?.onOrientationChanged?.subscribe(this) {
            reviewVisibility()
        }

        // The handler refreshes only when the two values carried in the pair differ.
        videoDataService?.videoDataChange?.subscribe(this) {
            if (it.first != it.second) {
                checkIfRefresh()
            }
        }

        // While the tablet overlay is active, the view is hidden at once without re-evaluating the
        // other conditions.
        uiService?.tabletOverlayActiveChange?.subscribe(this) {
            Views.hide(this)
        }

        // Visibility is evaluated both before and after the data refresh, and refresh itself
        // evaluates it once more when the items change.
        uiService?.tabletOverlayAnimationEnd?.subscribe(this) {
            reviewVisibility()
            checkIfRefresh()
            reviewVisibility()
        }

        pushService?.timelineEnabledChanged?.subscribe(this) {
            reviewVisibility()
        }

        this.pushService?.timelineItemsChange?.subscribe(this) {
            checkIfRefresh()
        }

        pushService?.scoreChange?.subscribe(this) {
            checkIfRefresh()
        }
        // This first pull fills the view from the current push data without waiting for an event.
        checkIfRefresh()
    }

    /**
     * Returns null when the container is missing or empty, or when its first child is not an item
     * view.
     */
    fun getFirstItem() : EnhancedTimelineItemView? {
        return eventsContainer?.getChildAt(0) as? EnhancedTimelineItemView
    }

    /**
     * Linear scan that returns the first child whose gameTime equals the argument exactly, or null
     * if none matches.
     */
    fun getItemFromGameTime(gameTime: String): EnhancedTimelineItemView? {

        eventsContainer?.let { container ->
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (child is EnhancedTimelineItemView) {
                    if (child.gameTime == gameTime) return child
                }
            }
        }
        return null
    }

    fun hasItems(): Boolean {
        // Elvis binds tighter than the comparison, so a missing container counts as zero children
        // and gives false.
        return eventsContainer?.childCount ?: 0 > 0
    }

    private fun disposeEvents() {
        eventsContainer?.let { container ->
            for (i in 0 until container.childCount) {
                (container.getChildAt(i) as? EnhancedTimelineItemView)?.dispose()
            }
            // Children are disposed before removal so that each item view can release its own
            // resources.
            if (container.childCount > 0) container.removeAllViews()
        }
    }

    /**
     * The old children are removed before the service checks. If any dependency is missing, the
     * container is left empty.
     */
    private fun drawItems() {
        disposeEvents()
        val settingsService = this.settingsService ?: return
        val uiService = this.uiService ?: return
        val mediaPlayerService = this.mediaPlayerService ?: return
        val chaptersService = this.chaptersService ?: return
        val downloader = this.downloader ?: return
        val eventsContainer : ConstraintLayout = this.eventsContainer ?: return
        val analyticService : AnalyticService = this.analyticService ?: return
        val videoDataService : VideoDataService = this.videoDataService ?: return
        val stringResolverService : StringResolverService = this.stringResolverService ?: return

        timelineList?.forEach { play ->
            val view = EnhancedTimelineItemView(play, downloader, settingsService, uiService, mediaPlayerService, chaptersService, analyticService, videoDataService, stringResolverService, isTablet, context)
            // Each view is added to the container before it draws, because its draw receives the
            // container.
            eventsContainer.addView(view)
            view.draw(eventsContainer)
        }
    }

    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_enhanced_timeline_view, this)
        teamScoreContainerView = findViewById(R.id.et_time_score_container) as LinearLayout?
        teamView = findViewById(R.id.et_team) as FontTextView?
        scoreView = findViewById(R.id.et_score) as FontTextView?
        eventsContainer = findViewById(R.id.et_events_container) as ConstraintLayout?
        eventsContainer?.clipChildren = false
        // With clipping off, item views may draw outside the container's bounds and padding.
        eventsContainer?.clipToPadding = false
    }

    override fun initialize(divaEngine: DivaEngine) {
        pushService = divaEngine.pushService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        videoDataService = divaEngine.videoDataService
        activityService = divaEngine.activityService
        mediaPlayerService = divaEngine.mediaPlayerService
        chaptersService = divaEngine.chaptersService
        analyticService = divaEngine.analyticService
        recommendationService = divaEngine.recommendationService
        stringResolverService = divaEngine.stringResolverService
        scoreView?.setCustomFont("Roboto-Bold.ttf")
        teamView?.setCustomFont("Roboto-Bold.ttf")
        // Stored once here and passed to every item view that drawItems creates.
        isTablet = (!Commons.Android.isSmartPhone(divaEngine.activityService.activity))
    }


    /**
     * The view is shown only when all of these hold: not portrait, ENHANCED timeline mode,
     * timeline enabled, no tablet overlay, and a player size other than EMBEDDED_WINDOWED. Even
     * then, opponent B without a score is hidden, and the view is shown only off TV while
     * recommendations are not visible. Returns true only when shown. Setting the height to 0
     * collapses the space, and writing layoutParams requires that the view already has them.
     */
    private fun reviewVisibility(): Boolean {
        if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT &&
                settingsService?.settingData?.behaviour?.timelineMode == TimelineMode.ENHANCED &&
                pushService?.timelineEnabled?:false &&
                uiService?.tabletOverlayActive != true &&
                uiService?.playerSize != PlayerSizes.EMBEDDED_WINDOWED) {
            if (scoreItem == null && opponent?.toUpperCase() == "B") {
                layoutParams.height = 0
                Views.hide(this)
            } else if (!Commons.Android.isTv(context) &&
                    (recommendationService?.isVisible() != true)) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                Views.show(this)
                return true
            } else {
                layoutParams.height = 0
                Views.hide(this)
            }
        } else {
            layoutParams.height = 0
            Views.hide(this)
        }
        return false
    }

    /**
     * With no score item, or with 24/7 video data, the container goes to Views.hide with a flag
     * that is true only for ON_DEMAND streams. Otherwise team A's name and score are drawn, or
     * team B's when the opponent is "B".
     */
    internal fun updteScore() {
        var isDVR = true
        if (scoreItem == null || (videoDataService != null && videoDataService?.videoData != null && videoDataService?.videoData?.is24_7() == true)) {
            isDVR = (mediaPlayerService?.streamingType != StreamingType.ON_DEMAND)
            Views.hide(teamScoreContainerView as View, !isDVR)
        } else {
            scoreItem?.let {
                Views.show(teamScoreContainerView as View)
                var shortName: String = it.opponentShortNameA
                var score: String = it.scoreA

                if (opponent?.toUpperCase() == "B") {
                    shortName = it.opponentShortNameB
                    score = it.scoreB
                }

                drawTeam(shortName, score)
            }
        }
    }

    /**
     * Example: shortName "ABCDEF" and score "2" give "ABC   2", the name cut to three characters
     * followed by three spaces.
     */
    private fun getTeamName(shortName: String, score: String): CharSequence = "${shortName.take(3)}   $score"


    /**
     * Returns before setting any text if the container view was not found during inflation.
     */
    private fun drawTeam(shortName: String, score: String) {
        val teamScoreContainerView = this.teamScoreContainerView ?: return
        teamView?.text = shortName.take(3)
        scoreView?.text = score
        Views.show(teamScoreContainerView, true)
    }

    /**
     * Score first, then the items, then visibility, so visibility is judged on the freshly drawn
     * state.
     */
    internal fun refresh() {
        updteScore()
        drawItems()
        reviewVisibility()
    }

}
