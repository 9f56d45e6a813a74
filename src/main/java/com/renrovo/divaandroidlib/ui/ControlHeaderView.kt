/*
 * Draws the header bar over the video player: back button, title, share, shop, settings,
 * Chromecast and custom action buttons. initialize takes the services from the engine, subscribes
 * to their change events and wires the click handlers. Most of those events call update, which
 * recomputes the visibility of most controls from player size, orientation, device type, tablet
 * overlay state and loaded settings. Chromecast visibility is handled separately by
 * chromecastButtonUpdate, which reacts to cast state, video data, safe-to-draw and error events.
 * dispose drops the subscriptions and listeners, clears every service and view reference, then
 * calls the base class.
 */
package com.renrovo.divaandroidlib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Configuration
import android.support.v4.content.ContextCompat
import android.support.v7.app.MediaRouteButton
import android.support.v7.app.MediaRouteChooserDialogFragment
import android.support.v7.app.MediaRouteDialogFactory
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.CachedImageView
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Subscription
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.models.WarningModel
import com.renrovo.divaandroidlib.services.ActivityService
import com.renrovo.divaandroidlib.services.AnalyticService
import com.renrovo.divaandroidlib.services.CCTrackSelectionService
import com.renrovo.divaandroidlib.services.ChromecastService
import com.renrovo.divaandroidlib.services.CustomActionsService
import com.renrovo.divaandroidlib.services.HighlightsService
import com.renrovo.divaandroidlib.services.MultitrackAudioService
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.SettingsService
import com.renrovo.divaandroidlib.services.SocialSharingService
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VideoDataService
import com.renrovo.divaandroidlib.services.providers.MediaPlayerService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Misc
import com.renrovo.divaandroidlib.utils.Views
import com.renrovo.divaandroidlib.web.Http
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

import com.renrovo.divaandroidlib.BuildConfig

/**
 * Service and view references stay null until initialize and inflateLayout run, and become null
 * again in dispose, so every access goes through a safe call or a prior null check.
 */
class ControlHeaderView : UIView {
    private var activityService: ActivityService? = null
    private var settingsService: SettingsService? = null
    private var pushService: PushService? = null
    private var backButton: ImageButton? = null
    private var titleText: FontTextView? = null
    private var shareButton: ImageButton? = null
    private var shopButton: CachedImageView? = null
    private var settingsButton: ImageButton? = null
    private var videoDataService: VideoDataService? = null
    private var uiService: UIService? = null
    private var easterEggView: EasterEggView? = null
    private var mediaPlayerService: MediaPlayerService? = null
    private var chromecastService: ChromecastService? = null
    private var ccTrackSelectionService: CCTrackSelectionService? = null
    private var chromecastButton: MediaRouteButton? = null
    private var multitrackAudioService: MultitrackAudioService? = null
    private var highlightsService: HighlightsService? = null
    internal var linearLayoutCustomActions: LinearLayout? = null
    internal var analyticService: AnalyticService? = null
    private var socialService: SocialSharingService? = null
    internal var customActionsService: CustomActionsService? = null
    /**
     * updateChromecast registers this on the shared CastContext and dispose removes it. Every
     * state change just reruns chromecastButtonUpdate, which reads the current cast state itself
     * instead of using newState.
     */
    val castStateListener: CastStateListener = object : CastStateListener {
        override fun onCastStateChanged(newState: Int) {
            chromecastButtonUpdate()
        }
    }

    /**
     * Parent width seen by the last onLayout that resized the title. It starts at 0, so the first
     * nonzero width always triggers a resize.
     */
    internal var lastParentWidth: Int = 0

    /**
     * Recomputed from the services on each read; the stored value is never consulted. It is true
     * only when caption track selection is enabled and the player reports at least one caption
     * track. A null service or null track list counts as zero tracks.
     */
    private var ccVisibile: Boolean = false
        get() {
            return ccTrackSelectionService?.enabled == true && (mediaPlayerService?.ccTracks?.size ?: 0) > 0
        }

    /**
     * Holds the info dialog built by the easter egg listener so its Ok button can dismiss it. It
     * is replaced each time the listener fires.
     */
    internal var easterDialog: AlertDialog? = null

    /**
     * Shows the shop icon only when the icon URL is non-empty, the device is not a TV, the
     * e-commerce companion is enabled and highlight mode is off. The icon loads at once if the
     * player is safe to draw, otherwise on the next safeToDrawChanged event. When the condition
     * fails the button is hidden.
     */
    private fun shopButtonVisibility(isTv: Boolean) {
        // Null settings count as an empty URL, so this is false unless a non-empty icon URL is
        // present.
        val eCommerceIcon = (engine?.settingsService?.settingData?.settingsECommerceModel?.iconUrl?.isEmpty() ?: true).not()
        val currentOrientation = engine?.activityService?.currentConfiguration?.orientation
        val stringResolver = engine?.stringResolverService
        // The icon URL goes through the engine's string resolver before it is loaded.
        val iconUrl = stringResolver?.resolve(engine?.settingsService?.settingData?.settingsECommerceModel?.iconUrl)

        // Each comparison with true or false makes a null service fail the condition, so a missing
        // e-commerce or highlights service hides the button.
        val condition = eCommerceIcon &&
                !isTv && engine?.eCommerceService?.settings?.companionEnabled == true &&
                highlightsService?.isHighlightMode() == false

        if (condition) {
            if (mediaPlayerService?.safeToDraw == true) {
                shopButton?.load(iconUrl!!, false)
            } else {
                // Unsubscribing at the start of the handler makes this a one-shot wait for the
                // player to become drawable.
                mediaPlayerService?.safeToDrawChanged?.subscribe(this) {
                    mediaPlayerService?.safeToDrawChanged?.unsubscribe(this)
                    shopButton?.load(iconUrl!!, false)
                }
            }
        } else {
            Views.hide(shopButton)
        }

    }

    /**
     * Refreshes the title, the back icon and the visibility of back, title, share, custom actions,
     * shop and settings. It does nothing until uiService reports a player size. It runs once from
     * initialize, then on player size, configuration, settings loaded, tablet overlay, audio
     * selection, caption track and video data events.
     */
    private fun update() {
        val playerSize = uiService?.playerSize ?: return
        val isFS = playerSize === PlayerSizes.EMBEDDED_FULLSCREEN || playerSize === PlayerSizes.FULLSCREEN
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The device checks take the view's context as an Activity.
        val isTv = Commons.Android.isTv ( context as Activity)
        // The title is hidden only on a smartphone in portrait when the player is not embedded
        // windowed. For example, a phone held upright in FULLSCREEN shows no title.
        val showTitle = !Commons.Android.isSmartPhone ( context as Activity) || isLandscape || playerSize === PlayerSizes.EMBEDDED_WINDOWED
        // Share is offered whenever the settings carry a social sharing override model, whatever
        // it contains.
        val showShareButton = settingsService?.settingData?.settingsSocialSharingOverrideModel != null
        val showCustomActionsButtons = (settingsService?.settingData?.settingsCustomActionsModel?.items?.size ?: 0) > 0
        val showCustomAction = uiService?.tabletOverlayActive == false && showCustomActionsButtons
        val tabletOverlay = uiService?.tabletOverlayActive == true

        // Embedded fullscreen gets a down arrow and any other size gets the back arrow. The button
        // itself is only shown in the two fullscreen sizes.
        if (playerSize === PlayerSizes.EMBEDDED_FULLSCREEN) {
            backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_down))
        } else {
            backButton?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.diva_back))
        }

        titleText?.text = Misc.getVideoTitle(settingsService?.settingData, videoDataService?.videoData, pushService?.scoreItem)

        // Back shows only in a fullscreen size, when the tablet overlay is off and the device is
        // not a TV.
        backButton?.visibility = if (isFS && !tabletOverlay && !isTv) View.VISIBLE else View.GONE
        titleText?.visibility = if (showTitle && !tabletOverlay) View.VISIBLE else View.GONE
        // Share visibility depends only on showShareButton, so the tablet overlay does not hide
        // it.
        shareButton?.visibility = if (showShareButton || tabletOverlay && showShareButton) View.VISIBLE else View.GONE
        // Together with showCustomAction, this shows the container whenever custom items exist and
        // uiService is set. With the overlay off the first branch applies; with it on, the second.
        linearLayoutCustomActions?.visibility = if (showCustomAction || tabletOverlay && showCustomActionsButtons) View.VISIBLE else View.GONE

        shopButtonVisibility(isTv = isTv)

        this.settingsButtonUpdate(uiService?.isWizardFeatureEnabled ?: false)

        // Custom action buttons are built once per view. The flag stops later updates from adding
        // duplicate buttons, even if the items change afterwards.
        if(showCustomActionsButtons && !this.customActionsButtonDrew){
            defineCustomActionsButton()
            // The flag is set while the icons are still downloading, so a failed icon download is
            // never retried.
            this.customActionsButtonDrew = true
        }
    }

    /**
     * Shows the settings button only in a fullscreen size, with settings and highlights services
     * present and highlight mode off. At least one feature must also apply: audio track choice,
     * the passed flag (update passes the wizard feature flag), visible captions or HDR settings.
     */
    fun settingsButtonUpdate(enabled : Boolean) {
        val playerSize = uiService?.playerSize ?: return
        val isFs = playerSize === PlayerSizes.EMBEDDED_FULLSCREEN || playerSize === PlayerSizes.FULLSCREEN
        val featuresEnabled =  this.settingsService != null && this.highlightsService != null && !this.highlightsService!!.isHighlightMode() &&
                ((this.multitrackAudioService?.selectionAvailable  ?: false) ||
                        enabled ||
                        this.ccVisibile ||
                        (this.uiService?.hdrSettingsVisible ?: false))

        this.settingsButton?.visibility = if (featuresEnabled && isFs) View.VISIBLE else View.GONE
    }

    /**
     * Guards defineCustomActionsButton so that update calls it at most once.
     */
    private var customActionsButtonDrew : Boolean = false

    /**
     * Creates one ImageButton for each custom action that has both an id and an icon. Each icon is
     * resolved through the push service's resolver and fetched over HTTP. A button is added only
     * if the download yields a bitmap wider and taller than one pixel, so items whose icon fails
     * never appear. Buttons are appended in the order their downloads finish, not in item order.
     */
    fun defineCustomActionsButton(){
        val customActions = this.settingsService?.settingData?.settingsCustomActionsModel?.items
        if(customActions!= null && customActions.size > 0){
            customActions.forEach { item ->
                if (item.id != null && item.icon != null){
                    val button = ImageButton(context)
                    val vocabularyResolver = pushService?.resolver
                    val icon = vocabularyResolver?.resolve(item.icon)
                    // All view changes are posted to the main handler instead of being made in the
                    // download callback.
                    Http.getBitmap(icon) { error, data, bmp ->
                        if (error == null && bmp != null && bmp.width > 1 && bmp.height > 1) {
                            DivaHandlers.main.post {
                                button.background =  null
                                button.setImageBitmap(bmp)
                                button.invalidate()
                                button.isClickable = true

                                // A tap builds a response from the item id and dispatches it only
                                // if createResponse returns non-null. It then tracks the item's
                                // analytics tag either way.
                                button.setOnClickListener {
                                    println("Custom button tapped!!!")
                                    var response = this.customActionsService?.createResponse(item.id.toString())
                                    if (response != null){
                                        this.customActionsService?.dispatch(response)
                                    }

                                    this.analyticService?.track(item.analyticsTag,true, emptyMap())
                                }
                                button.isClickable = true
                                linearLayoutCustomActions?.addView(button)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the cast button's visibility and installs its click tracking and chooser dialog
     * factory. It runs when no chromecast service is set or when the service is enabled, and only
     * if the shared CastContext can be obtained. An exception from getSharedInstance is swallowed
     * and leaves the button as it was.
     */
    fun chromecastButtonUpdate() {
        if (chromecastService == null || chromecastService!!.enabled) {
            var castContext: CastContext? = null
            try {
                castContext = CastContext.getSharedInstance(context)
            } catch (ignored: Exception) {
            }

            if (castContext != null) {
                // The button starts visible unless the cast state reports no devices.
                var visibility = castContext.castState != CastState.NO_DEVICES_AVAILABLE

                val currentVideo = videoDataService?.videoData
                //CHECK IF Contet is a VR video
                if(currentVideo != null && currentVideo.is360){
                    visibility = false
                }
                else
                {
                    if (mediaPlayerService?.safeToDraw != true) {
                        if (mediaPlayerService?.error == null) {
                            visibility = false
                        }
                    }
                }

                visibility = visibility || visibility && uiService?.tabletOverlayActive ?: false
                chromecastButton?.visibility = if (visibility) View.VISIBLE else View.GONE


                // The listener and factory are replaced on each call, so repeated updates do not
                // stack handlers.
                chromecastButton?.setOnClickListener { analyticService?.trackChromecastClick() }

                chromecastButton?.setDialogFactory(object : MediaRouteDialogFactory() {
                    // The chooser dialog is dismissed when an ad phase starts, the activity pauses
                    // or recommendations become visible. All subscriptions go into disposables so
                    // they are released with the view. onDismiss also drops the ad, pause and
                    // recommendation ones and its own, from the events and from disposables, and
                    // fires chromecastDialogVisibleChange.
                    override fun onCreateChooserDialogFragment(): MediaRouteChooserDialogFragment {
                        val fragment = MyMediaRouteChooserDialogFragment()
                        var adPhaseChange : Subscription<*>? = null
                        var paused : Subscription<*>? = null
                        var recommendationVisibility : Subscription<*>? = null
                        // Declared before it is assigned so the dismiss handler can dispose its
                        // own subscription through this variable.
                        var dismissSubscription : Subscription<*>? = null

                        adPhaseChange = engine?.advService?.isAdPhaseChange?.subscribe { isAdPhase ->
                            if (isAdPhase) {
                                fragment.dismiss()
                            }
                        }
                        disposables += adPhaseChange

                        paused = engine?.activityService?.onPause?.subscribe {
                            fragment.dismiss()
                        }
                        disposables += paused

                        // Here this is the anonymous factory, so this subscription's owner is the
                        // factory, not the view; it is released through disposables and onDismiss.
                        recommendationVisibility = engine?.recommendationService?.visibilityChange?.subscribe(this) { isRecommendationVisible ->
                            if (isRecommendationVisible) {
                                fragment.dismiss()
                            }
                        }
                        disposables += recommendationVisibility

                        dismissSubscription = fragment.onDismiss.subscribe {
                            adPhaseChange?.dispose()
                            paused?.dispose()
                            recommendationVisibility?.dispose()
                            dismissSubscription?.dispose()
                            disposables -= listOf(adPhaseChange, paused, recommendationVisibility, dismissSubscription)
                            engine?.uiService?.chromecastDialogVisibleChange?.trigger(Unit)
                        }
                        disposables += dismissSubscription

                        return fragment
                    }
                })
            }
        }
    }

    /**
     * Hooks the cast button into the Cast framework and registers castStateListener. It then calls
     * the listener once with the current state so visibility is right without waiting for a
     * change. Nothing happens when chromecast is disabled or when the button or CastContext is
     * missing. It runs after attach and on each chromecast enabledChange.
     */
    fun updateChromecast(enabled: Boolean) {
        if (chromecastButton != null && enabled) {
            CastButtonFactory.setUpMediaRouteButton(context.applicationContext, chromecastButton!!)

            var castContext: CastContext? = null
            try {
                castContext = CastContext.getSharedInstance(context)
            } catch (ignored: Exception) {
            }
            if (castContext == null) return
            castContext.addCastStateListener(castStateListener)
            castStateListener.onCastStateChanged(castContext.castState)
        }
    }

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Order matters: removing the cast listener reads chromecastService, and each unsubscribe
     * needs its service, so all of this must come before the references are nulled. The
     * owner-keyed subscriptions made in initialize are removed here by owner.
     */
    override fun dispose() {
        if (chromecastService != null && chromecastService!!.enabled) {
            var castContext: CastContext? = null
            try {
                castContext = CastContext.getSharedInstance(context)
            } catch (ignored: Exception) {
            }
            castContext?.removeCastStateListener(castStateListener)
        }

        if(chromecastButton != null) {
            // A plain factory replaces the anonymous one, so the button no longer holds this
            // view's engine and disposables.
            chromecastButton?.setDialogFactory(MediaRouteDialogFactory())
        }

        if(this.activityService != null) {
            this.activityService?.onConfigurationChanged?.unsubscribe(this)
        }

        if(this.settingsService != null) {
            this.settingsService?.settingsLoaded()?.unsubscribe(this)
        }

        if(this.uiService != null) {
            this.uiService?.playerSizeChange?.unsubscribe(this)
        }

        if(this.uiService != null) {
            this.uiService?.tabletOverlayActiveChange?.unsubscribe(this)
        }

        if(pushService != null) {
            this.pushService?.scoreChange?.unsubscribe(this)
        }

        if(videoDataService != null) {
            this.videoDataService?.videoDataChange?.unsubscribe(this)
        }

        if (this.multitrackAudioService != null) {
            this.multitrackAudioService?.selectionAvailableChange?.unsubscribe(this)
        }

        if (this.mediaPlayerService != null) {
            this.mediaPlayerService?.ccTracksChange?.unsubscribe(this)
        }

        if(this.backButton != null) {
            this.backButton?.setOnClickListener(null)
        }

        if(this.shareButton != null) {
            this.shareButton?.setOnClickListener(null)
        }

        if(this.settingsButton != null) {
            this.settingsButton?.setOnClickListener(null)
        }

        if(this.easterEggView != null) {
            this.easterEggView?.setOnEasterEggListener(null)
        }

        if(this.chromecastButton != null) {
            this.chromecastButton?.setOnClickListener(null)
        }

        // Cleared after all unsubscribes. A handler that still fires later finds nulls, and its
        // safe calls do nothing.
        this.chromecastService = null
        this.activityService = null
        this.settingsService = null
        this.pushService = null
        this.uiService = null
        this.chromecastButton = null
        this.mediaPlayerService = null
        this.multitrackAudioService = null
        this.ccTrackSelectionService = null
        this.videoDataService = null
        this.backButton = null
        this.shareButton = null
        this.settingsButton = null
        this.shopButton = null
        this.easterEggView = null
        this.analyticService = null
        this.socialService = null
        this.customActionsService = null
        this.highlightsService = null

        super.dispose()
    }

    /**
     * Inflates the header layout into this view and caches its child controls. Each cast requires
     * the layout to use that widget type for that id.
     */
    override fun inflateLayout(context: Context) {
        inflate(this.context, R.layout.diva_control_header_view, this)
        backButton = findViewById(R.id.back_button) as ImageButton
        titleText = findViewById(R.id.title_text) as FontTextView
        easterEggView = findViewById(R.id.easter_egg) as EasterEggView
        shareButton = findViewById(R.id.share_button) as ImageButton
        shopButton = findViewById(R.id.shop_button) as CachedImageView
        settingsButton = findViewById(R.id.settings_button) as ImageButton
        chromecastButton = findViewById(R.id.chromecast_button) as MediaRouteButton
        linearLayoutCustomActions = findViewById(R.id.linear_custom_actions) as LinearLayout
    }

    /**
     * Copies the service references from the engine, subscribes the title, the cast button and
     * update to their events, runs update once, then wires the click listeners. Some subscriptions
     * are keyed on this view as owner; others are collected in disposables.
     */
    override fun initialize(divaEngine: DivaEngine) {
        activityService = divaEngine.activityService
        pushService = divaEngine.pushService
        videoDataService = divaEngine.videoDataService
        settingsService = divaEngine.settingsService
        uiService = divaEngine.uiService
        socialService = divaEngine.socialService
        chromecastService = divaEngine.chromecastService
        multitrackAudioService = divaEngine.multitrackAudioService
        customActionsService = divaEngine.customActionsService
        analyticService = divaEngine.analyticService
        ccTrackSelectionService = divaEngine.ccTrackSelectionService
        mediaPlayerService = divaEngine.mediaPlayerService
        highlightsService = divaEngine.highlightsService

        // Score changes only refresh the title, combining the new score with the current settings
        // and video data. Nothing happens if either service is missing.
        this.pushService?.scoreChange
            ?.subscribeCompletion(this) { res ->
                this.settingsService?.let { settings ->
                    this.videoDataService?.let { videoData ->
                        titleText?.text = Misc.getVideoTitle(settings.settingData, videoData.videoData, res)
                    }
                }
            }

        // New video data refreshes the title with res.second and rechecks the cast button; for
        // example, switching to a 360 video hides it. A separate subscription below also runs
        // update for the same event.
        this.videoDataService?.videoDataChange
            ?.subscribeCompletion(this) { res ->
                this.settingsService?.let { settings ->
                    this.pushService?.let { push ->
                        titleText?.text = Misc.getVideoTitle(settings.settingData, res.second, push.scoreItem)
                        chromecastButtonUpdate()
                    }
                }
            }
        // The cast button depends on safe-to-draw and error state, so both events rerun
        // chromecastButtonUpdate.
        disposables +=mediaPlayerService?.safeToDrawChanged?.subscribe(this) { chromecastButtonUpdate() }
        disposables +=  this.mediaPlayerService?.videoError()?.subscribe(this) { chromecastButtonUpdate() }

        // Runs once immediately so the header is correct before any event fires.
        update()
        this.uiService?.playerSizeChange?.subscribe(this) { update() }
        disposables +=this.activityService?.onConfigurationChanged?.subscribe(this) { update() }
        this.settingsService?.settingsLoaded()?.subscribeCompletion(this) { update() }
        this.uiService?.tabletOverlayActiveChange?.subscribe(this) { update() }
        this.multitrackAudioService?.selectionAvailableChange?.subscribe(this) { update() }
        this.mediaPlayerService?.ccTracksChange?.subscribe(this) { update() }
        this.videoDataService?.videoDataChange?.subscribe(this) { update() }
        this.backButton?.setOnClickListener { this.activityService?.triggerBackPressed() }
        this.shareButton?.setOnClickListener {
            if (this.activityService != null) {
                this.socialService?.createShareIntent(this.activityService!!)
            }
        }
        // Tracks the click, then on a phone in landscape shows a rotate-device warning; otherwise
        // it clears any warning. On tablets it opens the overlay if it is not already open.
        // Because that opening is posted to the main handler, selectFromID below runs before the
        // overlay becomes active.
        this.shopButton?.setOnClickListener {
            engine?.analyticService?.trackEcommerceIconClick()

            val isTabletMode = Commons.Android.isSmartPhone(engine?.activityService?.activity).not()
            // Check if orientation is Landscape

            if (engine?.activityService?.currentConfiguration?.orientation  == Configuration.ORIENTATION_LANDSCAPE && !isTabletMode) {
                engine?.let {engine ->
                    engine.uiService?.let {uiService->
                        uiService.warningVisible = WarningModel(engine.vocabularyService?.getTranslation("diva_ecommerce_rotate_device"), R.drawable.diva_rotate)
                    }
                }
            } else {
                engine?.let {engine ->
                    engine.uiService?.let {uiService->
                        uiService.warningVisible = null
                    }
                }
            }

            if (isTabletMode && engine?.uiService?.tabletOverlayActive == false) {
                DivaHandlers.main.post {
                    engine?.analyticOverlayService?.trackMenuOpen()
                    engine?.uiService?.tabletOverlayActive = true
                }
            }

            // The second argument is true only when no warning is showing. For example, a phone in
            // landscape has just set the rotate warning, so it passes false.
            if (engine?.eCommerceService?.settings?.wordTag != null && engine?.eCommerceService?.settings?.wordTag!!.isNotEmpty()) {
                val tabletOverlayActive = if (isTabletMode) engine?.uiService?.tabletOverlayActive ?: false else false
                engine?.menuService?.selectFromID(engine?.eCommerceService?.settings?.wordTag!!, engine?.uiService?.warningVisible == null)
            }
        }
        this.settingsButton?.setOnClickListener { this.uiService?.settingsVisible = true }
        // Shows a dialog with a library version string and each build dependency on its own line.
        // Ok dismisses through easterDialog, which holds the dialog just created.
        this.easterEggView?.setOnEasterEggListener(object : EasterEggView.OnEasterEggListener {
            override fun onEasterEgg() {
                if (context == null)
                    return

                val sb = StringBuilder()
                sb.append("Diva: ").append("4.9.5")
                for (dep in BuildConfig.DEPENDENCIES) {
                    sb.append("\r\n").append(dep)
                }

                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setTitle("Library info").setMessage(sb.toString())
                        .setPositiveButton("Ok") { dialog, which -> easterDialog!!.dismiss() }
                easterDialog = alertDialog.create()
                easterDialog!!.show()
            }
        })

        // Turning chromecast on or off reruns updateChromecast with the new flag. When the flag is
        // false it does nothing, so no setup is redone.
        disposables +=  chromecastService?.enabledChange?.subscribe(this) { enabled -> updateChromecast(enabled) }
    }

    @SuppressLint("MissingSuperCall")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Chromecast setup is posted so it runs after attach completes. A null service counts as
        // disabled.
        post { updateChromecast(chromecastService != null && chromecastService!!.enabled) }
    }

    /**
     * Rescales the title only when the parent's width changes to a new nonzero value. The base
     * size comes from a dimen converted to sp, and parents up to 500 dp wide get three quarters of
     * it; for example, a 16 sp base becomes 12 sp on a 400 dp parent.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val parentWidth = (parent as View).width
        if (parentWidth != 0 && lastParentWidth != parentWidth) {
            lastParentWidth = parentWidth
            var titleSize = Commons.Math.pxToSp(context, resources.getDimension(R.dimen.diva_title_on_video_text_size))

            if (lastParentWidth <= Commons.Math.dpToPxTruncated(context, 500)) {
                titleSize *= 0.75f
            }

            if (titleText != null) {
                titleText!!.setTextSize(titleSize)
            }
        }
    }
}
