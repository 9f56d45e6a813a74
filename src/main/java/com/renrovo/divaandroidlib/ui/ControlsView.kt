/*
 * Builds and runs the player's control overlay: it inflates the controls layout, keeps references
 * to its child views, and sets which of them are visible from the engine's UI, menu, settings,
 * push and highlights services. inflateLayout must run first so the child views exist, and
 * initialize then takes the services, wires click listeners and subscribes to service events. Each
 * event handler calls shared updaters such as updateXRay, tabletOverlayOpenButtonUpdateVisibility
 * and updateWizardVisibility, which read the current service state again rather than the event
 * payload. Highlights mode is fixed once in initialize and gates the footer, the event card, the
 * duration text, the x-ray view and the tablet overlay button. dispose removes the subscriptions
 * keyed by this before it clears the references.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.support.v4.content.ContextCompat
import kotlin.jvm.JvmOverloads
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.models.settings.SpoilerMode
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticOverlayService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StreamingType
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Views

/**
 * Its child views may be null until inflateLayout has run, and its services may be null until
 * initialize has run and again after dispose, so every member reaches them through safe calls and
 * does nothing when they are missing.
 */
class ControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : BaseControlsView(context, attrs, defStyle) {

    private var activityService: ActivityService? = null
    private var analyticOverlayService: AnalyticOverlayService? = null
    var chaptersOpenerView: ChaptersOpenerView? = null
    var controlActionView:ControlActionView? = null
    var controlErrorView:ControlErrorView? = null
    private var controlHeaderView:ControlHeaderView? = null

    private var controlMultistreamOpen:View? = null
    var enhancedTimelineDetailsView: EnhancedTimelineDetailsView? = null
    var highlightsEventCardView: HighlightsEventCardView? = null
    private var highlightsFooterContainer: LinearLayout? = null
    private var highlightsFooterFullscreenToggler: ImageView? = null
    private var highlightsInfoContainer: LinearLayout? = null
    private var highlightsInfoDurationText: FontTextView? = null
    private var highlightsService: HighlightsService? = null
    private var highlightsTimelineOpenIcon: ImageView? = null

    /**
     * Starts as false and is set once in initialize from the engine configuration. Checks written
     * as isHighlightMode == false treat null as highlights mode.
     */
    private var isHighlightMode: Boolean? = false
    /**
     * Latest x-ray track name from the menu service; while it is null, updateXRay keeps the x-ray
     * view hidden.
     */
    private var lastTrackName: String? = null
    internal var mediaPlayerService: MediaPlayerService? = null
    private var menuService: MenuService? = null
    var onMultistreamRequestListener: OnMultistreamRequestListener? = null
    private var pushService: PushService? = null
    var seekBarsView: SeekBarsView? = null
    private var settingsService: SettingsService? = null

    private var tabletOverlayOpenButton: View? = null
    private var allStatsText: FontTextView? = null
    private var uiService: UIService? = null
    /**
     * Latest new video from videoDataChange; updateXRay reads its capabilities, and if none have
     * arrived yet x-ray counts as allowed.
     */
    private var videoData: VideoDataModel? = null
    private var videoDataService: VideoDataService? = null
    private var vocabularyService: VocabularyService? = null
    var wizardView:WizardView? = null
    var xRayWebView: CustomWebView? = null

    /**
     * A visible wizard blocks auto-hide, so the controls stay on screen until the wizard is no
     * longer visible.
     */
    override fun canAutoHide(): Boolean {
        return if (wizardView?.visibility == View.VISIBLE) {
            false
        } else super.canAutoHide()
    }

    fun dismissError() {
        controlErrorView?.dismiss()
    }

    /**
     * The click is tracked before the service checks, so it is counted even when the size cannot
     * change. Only the two embedded sizes swap with each other, and the activity is maximized or
     * minimized to match; any other size does nothing.
     */
    private fun fullscreenToggleOnClick(v: View) {
        analyticOverlayService?.analyticService?.trackControlbarFullscreen()

        val uiS = uiService ?: return
        val aS = activityService ?: return
        when (uiS.playerSize) {
            PlayerSizes.EMBEDDED_WINDOWED -> {
                uiS.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
                aS.maximize()
            }
            PlayerSizes.EMBEDDED_FULLSCREEN -> {
                uiS.playerSize = PlayerSizes.EMBEDDED_WINDOWED
                aS.minimize()
            }
            else -> { }
        }
    }


    /**
     * Brings back the views that showTimelineDetails hid. The wizard is animated in and then out,
     * and the callback passed to hide calls show().
     */
    private fun hideTimelineDetails() {
        Views.Animation.show(controlHeaderView)
        Views.Animation.show(controlActionView)
        Views.Animation.show(xRayWebView)
        Views.Animation.show(chaptersOpenerView)
        Views.Animation.show(tabletOverlayOpenButton)
        Views.Animation.show(controlMultistreamOpen)
        Views.Animation.show(wizardView)
        Views.Animation.hide(wizardView) {
            show()
        }
    }

    /**
     * The event card follows highlights mode alone. The info container needs landscape, highlights
     * mode and a player size other than EMBEDDED_WINDOWED, because isfullscreen is true only for
     * EMBEDDED_WINDOWED. For example, landscape in EMBEDDED_FULLSCREEN with highlights on shows
     * it, and portrait hides it.
     */
    private fun highlightsDurationVisibility() {
        val isLandscape = activityService?.currentConfiguration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isfullscreen = uiService?.playerSize == PlayerSizes.EMBEDDED_WINDOWED
        // With no highlights service, highlights mode counts as off, so both views are hidden.
        val isHighlight = highlightsService?.isHighlightMode() ?: false

        if (isHighlight) {
            highlightsEventCardView?.visibility = View.VISIBLE
        } else {
            highlightsEventCardView?.visibility = View.GONE
        }

        if (isLandscape && !isfullscreen && isHighlight)
            highlightsInfoContainer?.visibility = View.VISIBLE
        else
            highlightsInfoContainer?.visibility = View.GONE
    }

    /**
     * Shows the highlights footer and sets the fullscreen toggler from the tablet overlay state
     * and the player size.
     */
    private fun highlightsFooterUI() {
        highlightsFooterContainer?.visibility = View.VISIBLE
        // The toggler is hidden while the tablet overlay is active; a null service counts as
        // inactive.
        if (uiService?.tabletOverlayActive ?: false)
            highlightsFooterFullscreenToggler?.visibility = View.GONE
        else
            highlightsFooterFullscreenToggler?.visibility = View.VISIBLE
        when(uiService?.playerSize) {
            PlayerSizes.EMBEDDED_FULLSCREEN -> {
                highlightsFooterFullscreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_minimize))
            }
            PlayerSizes.EMBEDDED_WINDOWED -> {
                highlightsFooterFullscreenToggler?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_fullscreen))
            }
            else -> {
                // Sizes other than the two embedded ones hide the toggler, even if the overlay
                // check above made it visible.
                highlightsFooterFullscreenToggler?.visibility = View.GONE
            }
        }
        // The listener is set even when the toggler is hidden, and it uses the same toggle logic
        // as the fullscreen control.
        highlightsFooterFullscreenToggler?.setOnClickListener {
            fullscreenToggleOnClick(it)
        }
    }


    /**
     * Called once from initialize, after the services and isHighlightMode are set. In highlights
     * mode it sets up the footer, disables the wizard, draws the event card and subscribes to
     * highlight, configuration and timeline events; otherwise it hides the highlights views. In
     * both cases it finishes by updating the duration views.
     */
    private fun highlightsUIsupport() {
        if (isHighlightMode ?: false) {
            highlightsFooterUI()
            wizardView?.disable()
            highlightsEventCardView?.draw()
            disposables += highlightsService
                    ?.highlightItemsChangeEvent
                    ?.subscribe(this) {
                        // If the player cannot draw yet, the update waits for the safeToDraw
                        // event, runs 500 ms after it on the main handler, and then drops that
                        // subscription so it runs only once per change.
                        if (mediaPlayerService?.safeToDraw == false) {
                            disposables += mediaPlayerService
                                    ?.safeToDraw()
                                    ?.subscribe(this) {
                                        DivaHandlers.main.postDelayed( { updateInfoDurationHighlights() } , 500)
                                        mediaPlayerService?.safeToDraw()?.unsubscribe(this)
                                    }
                        } else {
                            updateInfoDurationHighlights()
                        }
                    }
            highlightsOpenAlternateTimelineVisibility()
            // On rotation the alternate timeline icon is re-evaluated in landscape and always
            // hidden in portrait.
            disposables += activityService
                    ?.onConfigurationChanged
                    ?.subscribe {
                        highlightsDurationVisibility()
                        if (it.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            highlightsOpenAlternateTimelineVisibility()
                        } else {
                            highlightsOpenAlternateTimelineNotVisible()
                        }
                    }
            disposables += pushService?.timelineEnabledChanged
                    ?.subscribe {
                        highlightsOpenAlternateTimelineVisibility()
                    }
        } else {
            highlightsFooterContainer?.visibility = View.GONE
            highlightsFooterFullscreenToggler?.visibility = View.GONE
            highlightsOpenAlternateTimelineNotVisible()
        }
        highlightsDurationVisibility()
    }

    /**
     * Hides the header, actions, x-ray, chapters, overlay button, multistream opener and wizard so
     * the enhanced timeline details have the screen.
     */
    private fun showTimelineDetails() {
        Views.Animation.hide(controlHeaderView)
        Views.Animation.hide(controlActionView)
        Views.Animation.hide(xRayWebView)
        Views.Animation.hide(chaptersOpenerView)
        Views.Animation.hide(tabletOverlayOpenButton)
        Views.Animation.hide(controlMultistreamOpen)
        Views.Animation.hide(wizardView)
    }

    /**
     * The button is visible only when all of these hold: the device is not a smartphone and not a
     * TV, the menu has items, the tablet overlay is not active, the player is EMBEDDED_FULLSCREEN
     * or FULLSCREEN, and highlights mode is off. For example, a tablet with 3 menu items and the
     * overlay closed in FULLSCREEN shows it, while the same state in EMBEDDED_WINDOWED hides it.
     */
    internal fun tabletOverlayOpenButtonUpdateVisibility(button: View?) {
        if (button == null) return
        val activity = activityService?.activity ?: return

        // open only if not smartphone
        val isSmartPhone: Boolean = Commons.Android.isSmartPhone(activity)
        val isTablet = !isSmartPhone
        // and non empty configuration
        val isConfigurationNotEmpty: Boolean = (menuService?.items?.size ?: 0) > 0
        //and not already opened (for the overlay is better to see the openButton)
        val isNotAlreadyOpen = !(uiService?.tabletOverlayActive ?: true)
        //and only if is full screen
        val canSee = listOf(PlayerSizes.EMBEDDED_FULLSCREEN, PlayerSizes.FULLSCREEN).any { it == uiService?.playerSize }

        // if some of these are false, go to gone
        val isVisible = arrayOf(isTablet, isConfigurationNotEmpty, isNotAlreadyOpen, canSee, isHighlightMode == false).all { it }

        val isTv = Commons.Android.isTv(activity)
        button.visibility = if (!isTv && isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the title plus the total highlights duration, with no separator, only when the player
     * can draw, the push service has highlight items, the spoiler mode is HIGHLIGHTS and the
     * stream is on demand; otherwise it hides the text.
     */
    internal fun updateInfoDurationHighlights() {
        if (!(mediaPlayerService?.safeToDraw ?: false)) {
            Views.hide(highlightsInfoDurationText)
            return
        }
        if ((pushService?.highlightsItems?.size ?: 0) > 0 &&
            settingsService?.settingData?.behaviour?.spoilerMode == SpoilerMode.HIGHLIGHTS &&
            mediaPlayerService?.streamingType == StreamingType.ON_DEMAND) {
            highlightsInfoDurationText?.let {
                it.text = (vocabularyService?.getTranslation("diva_highlightsmode_highlights_title") ?: "") +
                        (highlightsService?.getTotalDurationFormatted() ?: "")
            }
            Views.Animation.show(highlightsInfoDurationText)
        } else {
            Views.hide(highlightsInfoDurationText)
        }
    }

    private fun updateWizardVisibility() {
        controlHeaderView?.settingsButtonUpdate(wizardView?.isAvailable ?: false)

        if (wizardView?.showIfNeeded() == true) {
            show()
        }
    }

    /**
     * Each subscription is removed before its reference is cleared, because once the field is null
     * the safe call would skip the unsubscribe. Subscriptions added to disposables are not removed
     * here.
     */
    override fun dispose() {
        controlHeaderView = null
        pushService = null
        mediaPlayerService = null
        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null
        settingsService = null
        controlActionView?.seeking?.unsubscribe(this)
        controlActionView = null
        controlMultistreamOpen?.setOnClickListener(null)
        controlMultistreamOpen = null
        chaptersOpenerView = null
        tabletOverlayOpenButton?.setOnClickListener(null)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService?.playerSizeChange?.unsubscribe(this)
        uiService = null
        wizardView?.isAvailableChange?.unsubscribe(this)
        wizardView = null
        menuService?.xrayTrackNameChange?.unsubscribe(this)
        menuService?.itemsChange?.unsubscribe(this)
        menuService = null
        videoDataService?.videoDataChange?.unsubscribe(this)
        videoDataService = null
        onMultistreamRequestListener = null
        lastTrackName = null
        activityService = null
        analyticOverlayService = null
        highlightsTimelineOpenIcon?.setOnClickListener(null)
        highlightsService = null
        seekBarsView = null
        xRayWebView = null
        super.dispose()
    }

    /**
     * Clearing the listener as well as hiding the icon stops a hidden icon from opening the
     * timeline.
     */
    fun highlightsOpenAlternateTimelineNotVisible() {
        highlightsTimelineOpenIcon?.visibility = View.GONE
        highlightsTimelineOpenIcon?.setOnClickListener(null)
    }

    /**
     * Posted to the main handler, so the check runs later on the main thread with the state at
     * that time. The icon appears only if the UI service has the timeline enabled and the timeline
     * mode is not ENHANCED; missing settings default to ENHANCED, which hides it.
     */
    fun highlightsOpenAlternateTimelineVisibility() {
        DivaHandlers.main.post {
            val pushOk = uiService?.timelineEnabled ?: false
            val timelineActive = settingsService?.settingData?.behaviour?.timelineMode ?: TimelineMode.ENHANCED
            if (pushOk && timelineActive != TimelineMode.ENHANCED) {
                highlightsOpenAlternateTimelineVisible()
            } else {
                highlightsOpenAlternateTimelineNotVisible()
            }
        }
    }

    /**
     * A tap on the icon animates the timeline layer's list up through the player wrapper.
     */
    fun highlightsOpenAlternateTimelineVisible() {
        highlightsTimelineOpenIcon?.visibility = View.VISIBLE
        highlightsTimelineOpenIcon?.setOnClickListener {
            activityService?.playerWrapper?.timelineLayer?.listAnimateUp()
        }
    }


    /**
     * The layout must be inflated before any findViewById call, and initialize relies on these
     * references being set. The parameter is not used; the view's own context is passed to
     * inflate.
     */
    override fun inflateLayout(context: Context) {
        inflate(this.context, R.layout.diva_controls_view, this)
        controlHeaderView = findViewById<ControlHeaderView>(R.id.control_header)
        controlActionView = findViewById<ControlActionView>(R.id.control_action)
        controlErrorView = findViewById<ControlErrorView>(R.id.error_popup)
        controlMultistreamOpen = findViewById(R.id.multistream_open_icon)
        seekBarsView = findViewById(R.id.seek_bar_wrapper)
        tabletOverlayOpenButton = findViewById(R.id.tablet_overlay_open_button)
        xRayWebView = findViewById<CustomWebView>(R.id.x_ray_webview)
        xRayWebView?.isContestual = true
        allStatsText = findViewById<FontTextView>(R.id.tablet_overlay_open_button_text)
        chaptersOpenerView = findViewById<ChaptersOpenerView>(R.id.chapters_opener)
        enhancedTimelineDetailsView = findViewById<EnhancedTimelineDetailsView>(R.id.enhanced_timeline_detail)
        highlightsEventCardView = findViewById<HighlightsEventCardView>(R.id.highlight_event_card_view)
        highlightsInfoDurationText = findViewById<FontTextView>(R.id.highligths_info_duration)
        highlightsInfoContainer = findViewById<LinearLayout>(R.id.highligths_info_container)
        highlightsTimelineOpenIcon = findViewById<ImageView>(R.id.highlights_event_timeline_open_icon)
        highlightsFooterContainer = findViewById<LinearLayout>(R.id.highligths_footer_container)
        highlightsFooterFullscreenToggler = findViewById<ImageView>(R.id.highligths_footer_full_screen_toggle)
        wizardView = findViewById<WizardView>(R.id.wizard_view)
        // The x-ray web view gets its own client, and its progress bar starts hidden.
        xRayWebView?.webView?.webViewClient = WebViewClientCustom(null)
        xRayWebView?.progressBar?.visibility = View.GONE
    }

    /**
     * The services and isHighlightMode must be set before highlightsUIsupport runs, because it
     * reads them.
     */
    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        activityService = divaEngine.activityService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        menuService = divaEngine.menuService
        videoDataService = divaEngine.videoDataService
        vocabularyService = divaEngine.vocabularyService
        pushService = divaEngine.pushService
        mediaPlayerService = divaEngine.mediaPlayerService
        analyticOverlayService = divaEngine.analyticOverlayService
        highlightsService = divaEngine.highlightsService
        isHighlightMode = divaEngine.configuration.highlightsMode != HighlightsMode.NONE
        highlightsUIsupport()

        // When a seek from the action view completes with a value, the seek bars move to it; a
        // null value is ignored.
        controlActionView?.seeking?.subscribeCompletion(this) { data ->
            if (data != null) seekBarsView?.moveSeekTo(data)
        }

        controlMultistreamOpen?.setOnClickListener {
            onMultistreamRequestListener?.onMultistreamRequest()
        }

        // Opening the overlay sets it active on the UI service, which fires
        // tabletOverlayActiveChange, and tracks the click, the open and the selected menu item.
        tabletOverlayOpenButton?.setOnClickListener {uS ->
            uiService?.tabletOverlayActive = true
            analyticOverlayService?.trackMenuClick()
            analyticOverlayService?.trackMenuOpen()
            menuService?.menuItemSelected?.let {
                analyticOverlayService?.openOverlay(it, false)
            }
        }

        // Runs the updaters once so the views match the current state before any change event
        // arrives.
        tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)

        disposables += activityService?.onOrientationChanged?.subscribe(this) { updateWizardVisibility() }
        updateWizardVisibility()

        // Set now and again when vocabulary data loads, because the translation may not be
        // available yet.
        allStatsText?.text = vocabularyService?.getTranslation("diva_menu_full_stats_button")?.toUpperCase()
        vocabularyService?.dataLoaded()?.subscribe(this){
            allStatsText?.text = vocabularyService?.getTranslation("diva_menu_full_stats_button")?.toUpperCase()
            highlightsInfoDurationText?.let {
                it.text = (vocabularyService?.getTranslation("diva_highlightsmode_highlights_title") ?: "") +
                        (highlightsService?.getTotalDurationFormatted() ?: "")
            }
        }

        // When the overlay closes, the x-ray and the button are refreshed 700 ms later; when it
        // opens, they are refreshed at once.
        uiService?.tabletOverlayActiveChange?.subscribe(this){
            if (!it) {
                // refresh the x-ray a little later, once the overlay is closed
                postDelayed({
                    updateXRay()
                    tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
                }, 700)
            } else {
                updateXRay()
                tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
            }
        }

        wizardView?.isAvailableChange?.subscribe(this){
            controlHeaderView?.settingsButtonUpdate(it)
        }

        menuService?.itemsChange?.subscribe(this){
            tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
        }

        uiService?.playerSizeChange?.subscribe(this){
            tabletOverlayOpenButtonUpdateVisibility(tabletOverlayOpenButton)
        }

        // The track name is read before the first updateXRay, which hides the x-ray while it is
        // null.
        lastTrackName = menuService?.xrayTrackName
        updateXRay()

        disposables += activityService?.onConfigurationChanged?.subscribe(this){
            updateXRay()
        }

        menuService?.xrayTrackNameChange?.subscribe(this){
            lastTrackName = it
            updateXRay()
        }

        // The event carries the previous and the new video. A different video id, or no previous
        // video, resolves the wizard cookie name again and rechecks the wizard, except after a
        // multistream switch. A change in capabilities refreshes the x-ray.
        videoDataService?.videoDataChange?.subscribe(this){
            videoData = it.second

            if ((it.first == null || it.first?.videoId != it.second.videoId) && divaEngine.videoSwitchTypeLast !is VideoSwitchType.Multistream) {
                val cookieName = settingsService?.settingData?.settingsWizardModel?.cookieName ?: SettingsWizardModel.defaultCookieName
                uiService?.cookieName = divaEngine.stringResolverService.resolve(cookieName)

                updateWizardVisibility()
            }
            if (it.first?.capabilities != it.second.capabilities) {
                updateXRay()
            }
        }

        // The timeline details event decides whether the other controls are hidden or shown again.
        disposables += uiService?.enhancedTimelineDetailsVisibilityChangeEvent?.subscribe(this) { timeLineDetailsVisible ->
            if (timeLineDetailsVisible) showTimelineDetails() else hideTimelineDetails()
        }
    }

    /**
     * Keeps the opener's visibility and the wizard's multistream option in step.
     */
    fun setMultistreamOpenerEnable(enabled: Boolean) {
        controlMultistreamOpen?.visibility = if (enabled) View.VISIBLE else View.GONE
        wizardView?.setMultistreamEnabled(enabled)
    }

    /**
     * Polling is stopped first, so every call starts from no polling and restarts it only when the
     * x-ray is shown. If the UI service is missing it returns after that, leaving visibility
     * unchanged.
     */
    fun updateXRay() {
        xRayWebView?.dataOverlayStopPolling()
        val uiS = uiService ?: return
        val playerSize = uiS.playerSize
        val isLandscapeMode = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val isShouldShowXRay = (playerSize == PlayerSizes.EMBEDDED_FULLSCREEN) || (playerSize == PlayerSizes.FULLSCREEN)
        // Elvis binds tighter than &&, so this is (xRay or true when unknown) and the contextual
        // overlay setting, which counts as false when missing.
        val isTrackNameAvailable = videoData?.capabilities?.xRay ?: true && (settingsService?.settingData?.settingsDataOverlayModel?.contextualOverlayEnabled ?: false)

        // Shows the x-ray only with a track name, the tablet overlay closed, the player in
        // EMBEDDED_FULLSCREEN or FULLSCREEN, x-ray allowed, landscape orientation and highlights
        // mode off. For example, portrait FULLSCREEN with a track name hides it and sets
        // contextualOverlayVisibility to false.
        if (lastTrackName != null && !uiS.tabletOverlayActive && isShouldShowXRay && isTrackNameAvailable && isLandscapeMode && isHighlightMode == false) {
            xRayWebView?.visibility = View.VISIBLE
            val trackName = lastTrackName ?: return
            xRayWebView?.dataOverlayStartPolling(trackName)
            pushService?.overlayTrackMenu?.let { analyticOverlayService?.storeContextualData(it) }
            uiS.contextualOverlayVisibility = true
        } else {
            xRayWebView?.visibility = View.GONE
            uiS.contextualOverlayVisibility = false
        }
    }


    /**
     * Set by the host through onMultistreamRequestListener; it is called when the multistream
     * opener is tapped.
     */
    interface OnMultistreamRequestListener {
        fun onMultistreamRequest()
    }
}
