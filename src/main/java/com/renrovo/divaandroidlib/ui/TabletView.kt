/*
 * Switches a tablet player container between a closed and an open overlay layout by swapping
 * constraint sets taken from two layout resources. After inflateLayout finds the child views,
 * initialize pulls services from the engine, applies the current overlay state and subscribes to
 * overlay, vocabulary, score, video-data and menu changes to keep the title, close label and
 * overlay state current. overlayUpdate animates the layout change with a fade unless a surface
 * view is in use, signals the end of the animation and refreshes the dimmed background. dispose
 * unsubscribes this view from the events it subscribed to and then calls the parent's dispose.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.graphics.Bitmap
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.RecommendationService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.web.Http

class TabletView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BackAwareConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var uiService : UIService
    private lateinit var settingsService : SettingsService
    private lateinit var vocabularyService : VocabularyService
    private lateinit var stringResolverService : StringResolverService
    private lateinit var pushService : PushService
    private lateinit var videoDataService: VideoDataService
    private lateinit var menuService: MenuService
    private lateinit var recommendationService: RecommendationService
    /**
     * Nullable rather than lateinit so that dispose can clear it, and every use in the close
     * handler goes through safe calls.
     */
    private var analyticOverlayService: AnalyticOverlayService? = null

    private lateinit var playerWrapper : PlayerWrapperFrameLayout
    private lateinit var overlayClose : LinearLayout
    private lateinit var titleText : FontTextView
    private lateinit var overlayCloseText : FontTextView
    private lateinit var backgroundImage : ImageView

    /**
     * Starts from the closed layout. Must run before initialize, which sets a listener and text on
     * the views found here.
     */
    public override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_custom_overlay_close, this)
        playerWrapper = findViewById(R.id.player_wrapper)
        overlayClose = findViewById(R.id.tablet_overlay_close)
        titleText = findViewById(R.id.tv_video_title)
        overlayCloseText = findViewById(R.id.tablet_overlay_close_text)
        backgroundImage = findViewById(R.id.background_image)
    }

    override fun initialize(divaEngine : DivaEngine) {
        uiService = divaEngine.uiService
        settingsService = divaEngine.settingsService
        vocabularyService = divaEngine.vocabularyService
        // If any of these four services is null, initialize stops here, so no subscriptions, click
        // listener or title are set up.
        stringResolverService = divaEngine.stringResolverService ?: return
        pushService = divaEngine.pushService ?: return
        videoDataService = divaEngine.videoDataService ?: return
        menuService = divaEngine.menuService ?: return
        analyticOverlayService = divaEngine.analyticOverlayService
        recommendationService = divaEngine.recommendationService

        // Applies the current state at once, so the layout matches even if no change event ever
        // fires.
        overlayUpdate(uiService.tabletOverlayActive)

        uiService.tabletOverlayActiveChange.subscribe(this) { overlayUpdate(it) }

        overlayClose.setOnClickListener {
            uiService.tabletOverlayActive = false
            analyticOverlayService?.trackMenuCloseClick()
            analyticOverlayService?.trackMenuClose()
            analyticOverlayService?.closeOverlay()
            // The overlay-close event is only tracked when a last contextual overlay has been
            // recorded.
            if (analyticOverlayService?.contextualOverlayTrackLast != null) {
                divaEngine.analyticOverlayService.trackOverlayClose(analyticOverlayService?.contextualOverlayTrackLast!!)
            }
        }

        overlayCloseText.text = vocabularyService.getTranslation("diva_close_stats_button").toUpperCase()

        // Refresh the close label once the vocabulary is (re)loaded
        disposables += vocabularyService.dataLoaded().subscribe(true) {
            overlayCloseText.text = vocabularyService.getTranslation("diva_close_stats_button").toUpperCase()
        }

        val settingData = settingsService.settingData
        val videoData = videoDataService.videoData
        // The title is built from three inputs, and each listener below recomputes it with the one
        // input that changed plus the current values of the others.
        titleText.text = Misc.getVideoTitle(settingData, videoData, pushService.scoreItem)

        pushService.scoreChange.subscribeCompletion(this) {
            titleText.text = Misc.getVideoTitle(settingsService.settingData, videoDataService.videoData, it)
        }

        disposables += videoDataService.videoDataChange.subscribe(true) {
            // The event value is a pair whose second element holds the new video data.
            titleText.text = Misc.getVideoTitle(settingsService.settingData, it.second, pushService.scoreItem)
        }

        menuService.itemsChange.subscribe(this) {
            // An empty menu list leaves nothing to show, so the overlay is set inactive.
            if (it.size == 0) uiService.tabletOverlayActive = false
        }

        loadDefaultBitmapBackground()
        // The default background is requested again each time vocabulary data finishes loading.
        disposables += vocabularyService.dataLoaded().subscribe(true) {
            loadDefaultBitmapBackground()
        }
    }

    override fun dispose() {
        uiService.tabletOverlayActiveChange.unsubscribe(this)
        uiService.tabletOverlayAnimationEnd.unsubscribe(this)
        overlayClose.setOnClickListener(null)
        pushService.scoreChange.unsubscribe(this)
        menuService.itemsChange.unsubscribe(this)
        backgroundBitmapDefault = null
        analyticOverlayService = null
        super.dispose()
    }

    /**
     * Set asynchronously by the download callback and null until it completes. updateBackground
     * uses it only when the player gives no current frame.
     */
    internal var backgroundBitmapDefault: Bitmap? = null

    /**
     * Reads the overlay thumbnail URL from the settings asset model and resolves it through the
     * string resolver before downloading. It returns without a request when there are no settings
     * or no resolved path. The bitmap is only stored here and is shown on the next
     * updateBackground call.
     */
    fun loadDefaultBitmapBackground() {
        val settingData = settingsService.settingData ?: return
        var path: String? = null
        if (settingsService.settingData != null && settingData.settingsAssetModel != null) {
            val settingsAssetModel = settingData.settingsAssetModel
            if (settingsAssetModel != null) {
                path = settingsAssetModel.overlayThumbnailUrl
            }
            path = stringResolverService.resolve(path)
        }
        if (path != null) {
            Http.getBitmap(path) { _, _, bitmap ->
                backgroundBitmapDefault = bitmap
            }
        }
    }

    /**
     * Clones the constraints of the target layout and applies them to the view that is already
     * inflated, so the views are moved rather than recreated.
     */
    fun overlayUpdate(open : Boolean) {
        val set = ConstraintSet()
        if (open)
            set.clone(context, R.layout.diva_custom_overlay_open)
        else
            set.clone(context, R.layout.diva_custom_overlay_close)

        // Only the surface-view branch uses this delay, waiting a fixed 300 ms before signalling
        // the end of the animation.
        val delay = 300L
        // When a surface view is used, no fade transition is started and the end is signalled on a
        // timer instead.
        if (!CustomExoplayerView.useSurfaceView(videoDataService, settingsService)) {
            val transition = Fade()
            transition.addListener(object : Transition.TransitionListener {
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionEnd(transition: Transition) {
                    uiService.tabletOverlayAnimationEnd.trigger(Unit)
                    // After the fade, the controls are shown only while recommendations are
                    // hidden. The timed branch below shows them without this check.
                    if (!recommendationService.visibility) playerWrapper.controlsLayer?.show()
                }
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionStart(transition: Transition) {}
            })
            // Must be called before applyTo below so that the constraint change is captured and
            // animated.
            TransitionManager.beginDelayedTransition(getChildAt(0) as ConstraintLayout, transition)
        }
        else postDelayed({
            uiService.tabletOverlayAnimationEnd.trigger(Unit)
            playerWrapper.controlsLayer?.show()
        }, delay)
        // The first child is the root of the inflated layout, and the cast requires it to be a
        // ConstraintLayout.
        set.applyTo(getChildAt(0) as ConstraintLayout)

        updateBackground(open)
    }

    /**
     * When open, the background shows the player's current frame blurred with radius 5, or the
     * downloaded default bitmap if no frame is available, which may also be null. When closed, the
     * image is cleared. The alpha is 0.2 in both cases.
     */
    fun updateBackground(open: Boolean) {
        if (open) {
            val currentFrameScreen = playerWrapper.playerView?.getCurrentFrameScreen()
            if (currentFrameScreen != null) {
                val imageBlur = Commons.Bitmaps.blur(context, currentFrameScreen, 5f)
                backgroundImage.setImageBitmap(imageBlur)
            } else {
                backgroundImage.setImageBitmap(backgroundBitmapDefault)
            }
            backgroundImage.setAlpha(.2f)
        } else {
            backgroundImage.setImageBitmap(null)
            backgroundImage.setAlpha(.2f)
        }
    }
}
