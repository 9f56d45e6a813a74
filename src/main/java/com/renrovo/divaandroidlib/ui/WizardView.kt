/*
 * Shows an overlay of hints over the fullscreen landscape player. It has up to four hint areas:
 * top-left for menu overlays, right for multistream, and two bottom areas for the timeline. It
 * fades in and out and reports open and close times to analytics. initialize takes the engine's
 * services and subscribes to vocabulary, settings, orientation, player size, menu and error
 * events, which recompute availability, refresh hint texts, or open or close the wizard. Three
 * private flags feed isAvailable, and a shared-preferences key marks the wizard as seen so
 * automatic opening stops once it has been shown.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ImageViewCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.models.settings.TimelineMode
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.ErrorService
import com.renrovo.divaandroidlib.services.MenuItemType
import com.renrovo.divaandroidlib.services.MenuService
import com.renrovo.divaandroidlib.services.PreferencesService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.StringResolverService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoSwitchType
import com.renrovo.divaandroidlib.services.VocabularyService

import kotlin.properties.Delegates

class WizardView : UIView {

    // region Clickables

    private fun trackOpenEvent() {
        Logger.debug("WIZARD -> TRACK WIZARD_OPEN")
        analyticsService?.trackWizardOpen()
        // Epoch milliseconds as a Double, read by trackCloseEvent to compute how long the wizard
        // stayed open.
        openedAt = System.currentTimeMillis().toDouble()
    }

    fun trackCloseEvent() {
        if (null == openedAt) {
            // nothing to track if the wizard has never been opened
            return
        }
        val nowAsMs = System.currentTimeMillis()
        // Long minus Double gives a Double, so the division keeps fractions and Math.round rounds
        // to the nearest second: opened 12,600 ms ago gives 12.6, reported as 13.
        val elapsedAsSec = Math.round((nowAsMs - openedAt!!)/1000).toInt()
        Logger.debug("WIZARD -> TRACK WIZARD_CLOSE")
        analyticsService?.trackWizardClose(elapsedAsSec)
    }

    private fun trackAutoOpenEvent() {
        Logger.debug("WIZARD -> TRACK WIZARD_AUTO_OPEN")
        analyticsService?.trackWizardAutoOpen()
    }

    // endregion

    // region Public Properties

    var isExternalDisabled : Boolean = false

    /**
     * These four menu flags are set together by evaluateTopLeftHint and choose the top-left hint
     * text in updateTopLeftHint.
     */
    private var hasCommentary: Boolean = false

    private var hasVideoLists: Boolean = false

    private var hasCustomOverlays: Boolean = false

    private var hasSyncOverlays: Boolean = false

    /**
     * Delegates.observable runs on every assignment, even one that repeats the current value, so
     * the event fires and the UI service flag is rewritten each time updateIsAvailable runs. A
     * wizard that canBeDisplayed postponed only for being unavailable is shown as soon as
     * availability becomes true, through show(true), without rerunning canBeDisplayed.
     */
    var isAvailable: Boolean by Delegates.observable(true) { _, _, newValue ->
        isAvailableChange.trigger(newValue)
        uiService?.isWizardFeatureEnabled = newValue
        if (hasBeenPostponed && newValue) {
            show(true)
        }
    }

    val isAvailableChange = Event<Boolean>()

    private var hasTimeline: Boolean by Delegates.observable(false) { _, _, newValue ->
        val mode = settingsService?.settingData?.behaviour?.timelineMode
        // In ALTERNATE timeline mode the first bottom hint reflects the timeline. In any other
        // mode the second bottom hint does, and its icon margin is recomputed from push data.
        if (mode === TimelineMode.ALTERNATE) {
            bottomHintContainer?.visibility = if (newValue) View.VISIBLE else View.GONE
        } else {
            bottomHintSecondContainer?.visibility = if (newValue) View.VISIBLE else View.GONE
            SetMarginBottom()
        }
        updateIsAvailable(hasTopLeftInfo, hasMultistream, newValue)
    }

    /**
     * Each of these flags toggles its own hint container and recomputes availability with the
     * current values of the other two flags.
     */
    private var hasMultistream: Boolean by Delegates.observable(false) { _, _, newValue ->
        rightHintContainer?.visibility = if (newValue) View.VISIBLE else View.GONE
        updateIsAvailable(hasTopLeftInfo, newValue, hasTimeline)
    }

    private var hasTopLeftInfo: Boolean by Delegates.observable(false) { _, _, newValue ->
        topLeftHintContainer?.visibility = if (newValue) View.VISIBLE else View.GONE
        updateIsAvailable(newValue, hasMultistream, hasTimeline)
    }

    // endregion

    // region Services dependencies

    private var uiService : UIService? = null
    private var menuService : MenuService? = null
    private var activityService : ActivityService? = null
    private var settingsService : SettingsService? = null
    private var vocabularyService : VocabularyService? = null
    private var pushService : PushService? = null
    private var analyticsService : AnalyticService? = null
    private var preferencesService : PreferencesService? = null
    private var stringResolver: StringResolverService? = null
    private var errorService: ErrorService? = null
    /**
     * Copied once in initialize. When it is a Multistream switch, onSettingsChanged keeps the
     * existing cookie name instead of resolving a new one.
     */
    private var videoSwitchTypeLast: VideoSwitchType? = null

    // endregion

    // region Views

    internal var topLeftHintContainer: ConstraintLayout? = null
    internal var bottomHintContainer: ConstraintLayout? = null
    internal var bottomHintSecondContainer: ConstraintLayout? = null
    internal var rightHintContainer: ConstraintLayout? = null

    private var topLeftLabel: TextView? = null
    private var bottomLabel: TextView? = null
    private var bottomSecondLabel: TextView? = null
    private var rightLabel: TextView? = null

    private var topLeftImageView: ImageView? = null
    private var bottomImageView: ImageView? = null
    private var bottomSecondImageView: ImageView? = null
    private var rightImageView: ImageView? = null

    //endregion

    // region Lifecycle

    constructor(context: Context) : super(context){}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * Each service is unsubscribed from before being nulled, because unsubscribing needs the
     * service reference.
     */
    override fun dispose() {
        pushService = null

        uiService?.playerSizeChange?.unsubscribe(this)
        uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        uiService = null

        vocabularyService?.dataLoaded()?.unsubscribe(this)
        vocabularyService = null

        settingsService?.settingsLoaded()?.unsubscribe(this)
        settingsService = null

        menuService?.itemsChange?.unsubscribe(this)
        menuService = null

        activityService?.onOrientationChanged?.unsubscribe(this)
        activityService = null

        errorService?.onError?.unsubscribe(this)
        errorService = null

        menuService = null
        analyticsService = null
        preferencesService = null
        stringResolver = null
        videoSwitchTypeLast = null

        super.dispose()
    }

    override fun inflateLayout(context: Context) {
        View.inflate(this.context, R.layout.diva_wizard_view, this)

        bottomHintContainer = findViewById(R.id.wizard_bottomHint)
        topLeftHintContainer = findViewById(R.id.wizard_topLeftHint)
        rightHintContainer = findViewById(R.id.wizard_rightHint)
        bottomHintSecondContainer = findViewById(R.id.wizard_bottom_second_Hint)

        topLeftLabel = findViewById(R.id.wizard_topLeftHint_text)
        bottomLabel = findViewById(R.id.wizard_bottomHint_text)
        rightLabel = findViewById(R.id.wizard_rightHint_text)
        bottomSecondLabel = findViewById(R.id.wizard_bottomHint_second_text)

        topLeftImageView = findViewById(R.id.wizard_topLeftHint_image)
        bottomImageView = findViewById(R.id.wizard_bottomHint_image)
        rightImageView = findViewById(R.id.wizard_rightHint_image)
        bottomSecondImageView = findViewById(R.id.wizard_bottomHint_second_image)

        topLeftHintContainer?.visibility = View.GONE
        bottomHintContainer?.visibility = View.GONE
        rightHintContainer?.visibility = View.GONE
        bottomHintSecondContainer?.visibility = View.GONE
        // Starts hidden at zero alpha so the first fadeIn animates from fully transparent. GONE is
        // also the state that canBeDisplayed and closeWizard test for.
        alpha = 0f
        visibility = View.GONE
    }

    override fun initialize(divaEngine: DivaEngine) {
        super.initialize(divaEngine)

        this.uiService = divaEngine.uiService
        this.menuService = divaEngine.menuService
        this.stringResolver = divaEngine.stringResolverService
        this.preferencesService = divaEngine.preferencesService
        this.settingsService = divaEngine.settingsService
        this.vocabularyService = divaEngine.vocabularyService
        this.activityService = divaEngine.activityService
        this.analyticsService = divaEngine.analyticService
        this.pushService = divaEngine.pushService
        this.errorService = divaEngine.errorService
        this.videoSwitchTypeLast = divaEngine.videoSwitchTypeLast

        // A positive translationZ draws this view above siblings with lower elevation.
        ViewCompat.setTranslationZ(this, 6.0f)

        vocabularyService?.dataLoaded()?.subscribe(this) {
            onVocabularyChanged()
        }

        settingsService?.settingsLoaded()?.subscribe(this) {
            onSettingsChanged()
        }

        // Rotating recomputes availability, and portrait makes dynamicIsFeatureEnabled false,
        // which closes a visible wizard. Portrait also closes it directly.
        disposables = (disposables +
                activityService?.onOrientationChanged?.subscribe(this) {
                    updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)

                    if (it == ActivityService.DisplayOrientation.PORTRAIT)
                        closeWizard()
                })

        uiService?.playerSizeChange?.subscribe(this) {
            updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)
        }

        // Menu changes re-derive the top-left flags, which in turn recompute availability.
        menuService?.itemsChange?.subscribe(this) {
            evaluateTopLeftHint()
        }

        // Evaluated once here because menu items may already exist before any itemsChange fires.
        evaluateTopLeftHint()
        // Any non-null error closes a visible wizard.
        errorService?.onError?.subscribeCompletion(this) {
            if (it != null) closeWizard()
        }
    }

    // endregion

    // region Misc Methods

    private var openedAt : Double? = null
    private var isAnimating = false

    /**
     * Set by canBeDisplayed, cleared when either fade completes, and read by the isAvailable
     * observer to open a deferred wizard.
     */
    internal var hasBeenPostponed = false

    /**
     * Checks run in order and the first failing one returns false. Only the missing-settings case
     * and the final computation change hasBeenPostponed.
     */
    fun canBeDisplayed() : Boolean {
        if (isExternalDisabled)
            return false

        if (!dynamicIsFeatureEnabled())
            return false

        if (visibility == View.VISIBLE)
            return false

        if (uiService?.tabletOverlayActive == true)
            return false

        if (settingsService == null) {
            hasBeenPostponed = true
            return false
        }

        val isFullscreen = uiService?.playerSize?.isFullscreen == true
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isTv = Commons.Android.isTv(activityService?.activity)
        val hasBeenOpened = getOpenedCookie()
        val wizardAutoOpen = settingsService?.settingData?.settingsWizardModel?.autoOpen ?: false
        val wizardEnabled = isAvailable

        val shouldNotShow = !isFullscreen || isPortrait || isTv || hasBeenOpened || !wizardAutoOpen || !wizardEnabled

        // Example: fullscreen landscape tablet, wizard never opened, autoOpen on, but isAvailable
        // false. shouldNotShow is true and hasBeenPostponed becomes true, so a later isAvailable
        // of true calls show(true).
        hasBeenPostponed = isFullscreen && !isPortrait && !isTv && !hasBeenOpened && wizardAutoOpen && !wizardEnabled

        return !shouldNotShow
    }

    fun show(showTheWizard: Boolean, isAutomatic : Boolean = true) {
        Logger.debug("[Wizard] show($showTheWizard)")

        // All four labels are refreshed before fading in. This includes the second bottom label,
        // which onVocabularyChanged leaves alone.
        if (showTheWizard) {
            updateTopLeftHint()
            updateBottomHint()
            updateBottomSecondHint()
            updateRightHint()

            // The settings color stored under "wizardcolor" is parsed to an ARGB int and used as
            // the tint for all four hint icons.
            val color = settingsService?.settingData?.customColor
                    ?.getColorString("wizardcolor", stringResolver)
            val parsedColor = Color.parseColor(color)

            ImageViewCompat.setImageTintList(this.bottomSecondImageView!!, ColorStateList.valueOf(parsedColor))
            ImageViewCompat.setImageTintList(this.bottomImageView!!, ColorStateList.valueOf(parsedColor))
            ImageViewCompat.setImageTintList(this.rightImageView!!, ColorStateList.valueOf(parsedColor))
            ImageViewCompat.setImageTintList(this.topLeftImageView!!, ColorStateList.valueOf(parsedColor))

            uiService?.willPresentWizard = true
            fadeIn(isAutomatic)
        } else closeWizard()
    }

    /**
     * Returns the decision so callers know whether an open was requested. A false decision still
     * calls show(false), which closes a visible wizard.
     */
    fun showIfNeeded(isAutomatic : Boolean = true): Boolean {
        Logger.debug("[Wizard] showIfNeeded()")
        val canBeDisplayed = canBeDisplayed()
        show(canBeDisplayed, isAutomatic)
        return canBeDisplayed
    }

    // endregion

    // region Private Methods

    private fun onSettingsChanged() {
        // The cookie name is the preferences key that records the wizard as seen. It comes from
        // the settings id, or the default id, passed through the string resolver.
        if (videoSwitchTypeLast !is VideoSwitchType.Multistream) {
            val id = settingsService?.settingData?.settingsWizardModel?.cookieName ?: SettingsWizardModel.defaultCookieName
            uiService?.cookieName = stringResolver?.resolve(id)
        }

        updateIsAvailable(hasTopLeftInfo, hasMultistream, hasTimeline)

        // apply color to image
        fun getColorOk() : Int {
            val color =settingsService?.settingData?.customColor?.getColorString("wizardcolor",  stringResolver)
            return Color.parseColor(color)
        }

        val parsedColor = getColorOk()

        ImageViewCompat.setImageTintList(this.bottomImageView!!, ColorStateList.valueOf(parsedColor))
        ImageViewCompat.setImageTintList(this.bottomSecondImageView!!, ColorStateList.valueOf(parsedColor))
        ImageViewCompat.setImageTintList(this.rightImageView!!, ColorStateList.valueOf(parsedColor))
        ImageViewCompat.setImageTintList(this.topLeftImageView!!, ColorStateList.valueOf(parsedColor))

        // Once settings arrive, the wizard may open automatically if every condition in
        // canBeDisplayed holds.
        showIfNeeded()
    }

    private fun onFadeInCompleted(isAutomatic : Boolean) {
        visibility = View.VISIBLE
        isAnimating = false

        // Writing the seen flag makes getOpenedCookie return true, so canBeDisplayed rejects later
        // automatic opens. An automatic open records the auto-open event and then the ordinary
        // open event.
        setAsOpened()
        if(isAutomatic){
            trackAutoOpenEvent()
        }
        trackOpenEvent()
        hasBeenPostponed = false
    }

    private fun onFadeOutCompleted() {
        visibility = View.GONE
        isAnimating = false
        // Visibility returns to GONE only here, so canBeDisplayed and closeWizard treat the wizard
        // as visible until fade-out ends.
        uiService?.shouldOpenWizard = false

        hasBeenPostponed = false

        trackCloseEvent()
    }

    private fun onVocabularyChanged() {
        updateRightHint()
        updateBottomHint()
        updateTopLeftHint()

        showIfNeeded()
    }

    fun setMultistreamEnabled(isEnabled: Boolean) {
        hasMultistream = isEnabled
    }

    fun setTimelineEnabled(isEnabled: Boolean) {
        hasTimeline = isEnabled
    }

    // region Fade Animations

    private fun fadeIn(isAutomatic : Boolean) {
        // A fade requested while another fade runs is dropped. Visibility becomes VISIBLE when
        // fade-in starts, but a close during fade-in does nothing while the fade runs.
        if (isAnimating) return

        // Reset only in the two completion handlers, so at most one fade runs at a time.
        isAnimating = true
        // Made visible before animating so the alpha change is drawn.
        visibility = View.VISIBLE
        animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        onFadeInCompleted(isAutomatic)
                    }
                })
    }

    private fun fadeOut() {
        if (isAnimating) return

        isAnimating = true
        // Visibility stays VISIBLE during fade-out. Touches in that time still reach closeWizard,
        // which returns true, but this guard drops the repeated fade.
        animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        onFadeOutCompleted()
                    }
                })
    }

    // endregion

    private fun closeWizard() : Boolean{
        // Returns whether the view was visible. onTouchEvent returns this value, so touches are
        // consumed only while the wizard is shown.
        if (visibility == View.VISIBLE) {
            fadeOut()
            return true
        }
        return false
    }

    /**
     * False until both the settings wizard model and the player size exist. After that, true only
     * when the device is not in portrait and the player is fullscreen.
     */
    private fun dynamicIsFeatureEnabled() : Boolean {
        val orientation = resources.configuration.orientation
        val model = this.settingsService?.settingData?.settingsWizardModel ?: return false
        val playerSize = uiService?.playerSize ?: return false

        return (orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) && model != null &&
                playerSize.isFullscreen
    }

    /**
     * Example: landscape fullscreen with only multistream enabled gives true. Switching to
     * portrait gives false whatever the flags are, and the wizard closes.
     */
    private fun updateIsAvailable(hasTopLeftInfo : Boolean, hasMultistream : Boolean, hasTimeline : Boolean) {
        this.isAvailable = this.dynamicIsFeatureEnabled() &&
                (hasTopLeftInfo || hasMultistream || hasTimeline)

        if(!isAvailable){
            closeWizard()
        }
    }

    /**
     * Does nothing when preferences or the cookie name are missing. apply() writes the change to
     * disk asynchronously.
     */
    private fun setAsOpened() {
        val prefService = preferencesService ?: return
        val sharedPref = prefService.sharedPreferences
        val cookieName = uiService?.cookieName ?: return
        with(sharedPref.edit()){
            putBoolean(cookieName, true)
            apply()
        }
    }

    /**
     * Returns false when preferences or the cookie name are missing, so a missing key never blocks
     * automatic opening.
     */
    private fun getOpenedCookie() : Boolean {
        val prefService = this.preferencesService
        if(prefService != null){
            val cookieName = this.uiService?.cookieName
            if(cookieName != null){
                Logger.debug("getOpenedCookie($cookieName) = ${prefService.sharedPreferences.getBoolean(cookieName, false)}" )
                return prefService!!.sharedPreferences.getBoolean(cookieName, false)
            }
        }
        return false
    }

    // region Update Hints

    private fun evaluateTopLeftHint() {
        // Does nothing until the menu service has items.
        val items = menuService?.items ?: return

        hasSyncOverlays = items.count { it.type == MenuItemType.DATA_OVERLAY } > 0
        hasCommentary = items.count { it.type == MenuItemType.COMMENTARY_OVERLAY } > 0
        hasVideoLists = items.count { it.type == MenuItemType.VIDEO_LIST } > 0
        hasCustomOverlays = items.count { it.type == MenuItemType.CUSTOM_OVERLAY } > 0

        // The top-left hint counts only on tablets. Assigning the flag runs its observer, which
        // shows or hides the container and recomputes availability.
        hasTopLeftInfo = (hasSyncOverlays || hasCommentary || hasVideoLists || hasCustomOverlays) && isTablet()

        updateTopLeftHint()
    }

    private fun isTablet(): Boolean {
        val activity = activityService?.activity ?: return false
        return !Commons.Android.isSmartPhone(activity)
    }

    private fun updateRightHint() {
        rightLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_RIGHT)
    }

    private fun updateBottomHint() {
        bottomLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_BOTTOM)
    }

    private fun updateBottomSecondHint() {
        bottomSecondLabel?.text = vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_BOTTOM_SECOND)
    }

    /**
     * The second bottom icon gets a 20dp bottom margin when opponent B has items or a score item
     * exists, and 0dp otherwise.
     */
    internal fun SetMarginBottom(){
        val paramsBottomSecond = bottomSecondImageView?.layoutParams as ViewGroup.MarginLayoutParams
        val items = pushService?.itemsOpponentB?.size ?: 0

        if (items <= 0) {
            if (pushService?.scoreItem == null) {
                paramsBottomSecond?.setMargins(0,0,0, Commons.Math.dpToPx(this.context,0))
            }
            else {
                paramsBottomSecond?.setMargins(0,0,0, Commons.Math.dpToPx(this.context,20))
            }
        }
        else {
            paramsBottomSecond?.setMargins(0,0,0, Commons.Math.dpToPx(this.context,20))
        }

        bottomSecondImageView?.layoutParams = paramsBottomSecond
    }

    private fun updateTopLeftHint() {
        // When several overlay types exist, the first match wins in this order: sync overlays,
        // commentary, video lists, custom overlays. With none, the label is emptied.
        val text = when {
            hasSyncOverlays -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_STATISTIC)
            hasCommentary -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_COMMENTARY)
            hasVideoLists -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_VIDEOLISTS)
            hasCustomOverlays -> vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_WIZARD_MENU_CUSTOMOVERLAYS)
            else -> ""
        }

        topLeftLabel?.text = text
    }

    // endregion

    // endregion

    // region Untracked

    fun disable(){
        // Only makes canBeDisplayed return false. A wizard already visible stays open.
        isExternalDisabled = true
    }

    /**
     * Any touch on the overlay closes a visible wizard.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return closeWizard()
    }

    // endregion
}
