/*
 * Hosts a DivaEngine's player UI inside a support-library Fragment, picking a layout by player
 * size and device type and relaying each lifecycle callback through a public Event so other code
 * can react. maximize and minimize move this same instance between its embedded container and the
 * activity's content root, saving and restoring window flags on the way. fullScreenModeIsSwitching
 * marks such a move, so onDestroy leaves the engine open and the start, resume, pause and stop
 * events report the move to subscribers. handleBack walks a fixed priority list of dismissible UI
 * states. Instances built through newInstance are marked legit; any other instance removes itself
 * and shows an empty view.
 */
package com.renrovo.divaandroidlib.ui

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.renrovo.divaandroidlib.API.DivaListener
import com.renrovo.divaandroidlib.BitratePreferences
import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.DivaEngineMulticam
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.DeepLinkType
import com.renrovo.divaandroidlib.models.DivaConfiguration
import com.renrovo.divaandroidlib.services.ActivityService.VideoDisplayMode
import com.renrovo.divaandroidlib.services.ChromecastConnectionState
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.OrientationLocker
import com.renrovo.divaandroidlib.web.Http
import java.util.HashMap

open class DivaFragment : Fragment() {

    /**
     * Set by maximize and minimize just before the fragment is moved, and cleared only in
     * onResume. While it is true, onDestroy skips closing the engine, so the removal done by
     * moveTo does not end playback.
     */
    private var fullScreenModeIsSwitching = false
    /**
     * Set only when onCreate locks the orientation, so onDestroy restores it exactly once.
     */
    private var orientationLockNeedsReleasing= false
    /**
     * Remembers whether vrModeON or vrModeOFF ran last, so onCreateView can undo VR orientation
     * and size if the engine left VR while no view existed.
     */
    private var vrModeLast = false

    var engine: DivaEngine? = null
    /**
     * Saved by maximize before the move, so minimize can put the fragment back into the same
     * manager and container.
     */
    internal var fragmentManagerEmbedded: FragmentManager? = null
    var initialized = false
    var isForeground = false
    /**
     * Set to true only by newInstance(DivaConfiguration); when false, onCreateView removes the
     * fragment, and onViewCreated and onDestroyView return early.
     */
    internal var legit = false
    var playerWrapper : PlayerWrapperFrameLayout? = null
    var view: UIView? = null
    internal var viewIdEmbedded: Int = 0

    var onConfigurationChanged = Event<Configuration>()

    var onPlayerViewChanged = Event<ViewGroup>()

    var onAttached = Event<Unit>()

    var onCreate = Event<Unit>()

    var onCreateView = Event<Unit>()

    var onViewCreated = Event<View>()

    var onActivityCreated = Event<Unit>()

    /**
     * The Boolean passed to onStart, onResume, onPause and onStop is the value of
     * fullScreenModeIsSwitching when the callback ran.
     */
    var onStart = Event<Boolean>()

    var onResume = Event<Boolean>()

    var onPause = Event<Boolean>()

    var onStop = Event<Boolean>()

    var onDestroy = Event<Unit>()

    var onDestroyView = Event<Unit>()

    var onDetach = Event<Unit>()

    var onBackPress = Event<Unit>()

    val handlers = DivaHandlers()

    /**
     * Starts as 0 rather than null, so a restore before any save clears every flag in the low 16
     * bits; after a restore it is null and a second restore does nothing.
     */
    private var oldWindowFlags : Int? = 0

    /**
     * Removes the fragment from its current manager first, then replaces the target container's
     * content with it; executePendingTransactions runs the commit synchronously, so the move is
     * finished before the caller sets the new player size.
     */
    private fun moveTo(manager: FragmentManager?, containerId: Int) {
        removeFrom()
        manager?.beginTransaction()?.replace(containerId, this)?.commit()
        manager?.executePendingTransactions()
    }

    private fun restoreOldFlags() {
        oldWindowFlags?.let {
            // The 0xFFFF mask means only the low 16 flag bits are replaced by the saved value;
            // higher bits keep their current state.
            activity?.window?.setFlags(it, 0xFFFF)
        }
        oldWindowFlags = null
    }

    private fun saveFlagsAndAddFullscreen() {
        oldWindowFlags = activity?.window?.attributes?.flags
        activity?.window?.addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun stopOverlayPolling() {
        engine?.customOverlayService?.stopPollingTimer()
    }

    fun dispose() {
        engine = null
    }

    /**
     * Does nothing unless the current size is an embedded one, so it must be called before
     * playerSize leaves the embedded sizes; it records the analytics transition and then picks
     * EMBEDDED_FULLSCREEN or EMBEDDED_WINDOWED.
     */
    fun fullScreenModeSet(fullScreenState: Boolean) {
        if (engine?.uiService?.playerSize?.isEmbedded != true) return

        engine?.analyticService?.let {
            if (fullScreenState) {
                it.trackEnterFullscreen()
            } else {
                it.trackExitFullscreen()
            }
        }

        engine?.uiService?.playerSize =
            if (fullScreenState)
                PlayerSizes.EMBEDDED_FULLSCREEN
            else
                PlayerSizes.EMBEDDED_WINDOWED
    }

    fun fullScreenModeShouldDeactivate(): Boolean {
        return engine?.uiService?.playerSize == PlayerSizes.EMBEDDED_FULLSCREEN
    }

    /**
     * Returns UNKNOWN when there is no video data; otherwise the first matching case wins.
     * Example: a non-modal 360 video in VR on a multicam engine with no Chromecast connection
     * yields MODE_VR, because the VR check comes before the multicam one.
     */
    fun getCurrentDisplayMode(): VideoDisplayMode {
        var is360 = false
        engine?.videoDataService?.videoData?.let {
            is360 = it.is360
        } ?: return VideoDisplayMode.UNKNOWN

        return when {
            engine?.chromecastService?.connectionState == ChromecastConnectionState.connected ->
                VideoDisplayMode.CHROMECAST

            engine?.uiService?.playerSize == PlayerSizes.MODALVIDEO ->
                if(is360) {
                    when {
                        engine?.uiService?.vrMode == true ->
                            VideoDisplayMode.MODAL_VR
                        else ->
                            VideoDisplayMode.MODAL_360
                    }
                }
                else
                    VideoDisplayMode.MODAL

            engine?.uiService?.vrMode == true ->
                VideoDisplayMode.MODE_VR

            engine?.uiService?.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO ->
                VideoDisplayMode.MULTIVIDEO

            engine is DivaEngineMulticam ->
                if (is360)
                    VideoDisplayMode.MULTICAM_360
                else
                    VideoDisplayMode.MULTICAM

            is360 ->
                VideoDisplayMode.MODE_360

            else ->
                VideoDisplayMode.MODE_SINGLE
        }
    }

    /**
     * Each press dismisses only the first active layer, in this order: modal video, pitch,
     * settings, timeline details, multicam, tablet overlay, VR, then the player-size cases.
     * Returns true when the press was consumed and false when the host should handle it.
     */
    fun handleBack(): Boolean {
        Logger.debug(".")
        Logger.debug("handleback divaFragment: " + this.hashCode() + " with divaEngine: " + engine?.hashCode())
        engine?.let { d ->
            if(d.modalVideoService.modalVideoMode) {
                // A modal engine that is in VR gets the press forwarded to its own fragment, so it
                // first leaves VR instead of closing the modal player.
                d.modalVideoService.modalEngine.get()?.uiService?.let {
                    if(it.vrMode) {
                        d.modalVideoService.modalEngine.get()?.activityService?.let {
                            it.divaFragment?.handleBack()
                        }
                        return true
                    }
                }
                // Closes the modal player; the press counts as consumed even when there is no
                // activity to close it with.
                activity?.let { d.modalVideoService.close(d, it) }
                return true
            }

            if (d.pitchService.visible == true) {
                d.pitchService.visible = false
                return true
            }

            if(d.uiService.settingsVisible){
                d.uiService.settingsVisible = false
                return true
            }

            if(d.uiService.enhancedTimelineDetailsVisibility) {
                d.uiService.enhancedTimelineDetailsVisibility = false
                return true
            }

            if (d.multicamService.multicamMode) {
                d.exitMulticamModeIfNeeded()
                return true
            }

            if (d.uiService.tabletOverlayActive) {
                d.uiService.tabletOverlayActive = false
                d.analyticOverlayService.closeOverlay()
                d.analyticOverlayService.closeMenu()
                return true
            }

            if(d.uiService.vrMode) {
                d.uiService.vrMode = false
                return true
            }

            // In the windowed embedded player the engine is flagged for exit and false is
            // returned, so the host's default back handling runs.
            if(d.uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
                d.exitAction = true
                return false
            }

            // While an ad plays, back is swallowed unless the settings explicitly allow the back
            // button; missing settings count as not allowed.
            if (d.advService.isAdPhase &&
                (d.settingsService.settingData?.advertisement?.isBackButton != true)) {
                return true
            }

            // FULLSCREEN (as opposed to EMBEDDED_FULLSCREEN) does not change size here; it resets
            // zoom, notifies onBackPress subscribers and closes the overlays.
            if (d.uiService.playerSize == PlayerSizes.FULLSCREEN) {
                d.uiService.zoomMode.active = false
                onBackPress.trigger(Unit)
                d.analyticOverlayService.closeOverlay()
                d.analyticOverlayService.closeMenu()
                d.analyticOverlayService.closeContextualOverlay()
                return true
            }

            // EMBEDDED_FULLSCREEN returns to the saved embedded container through minimize.
            if(fullScreenModeShouldDeactivate()) {
                minimize()
                return true
            }

        }
        return false
    }

    /**
     * On smartphones, stops overlay polling when the player is not fullscreen or the device is in
     * portrait. Example: a fullscreen player in landscape keeps polling, and rotating to portrait
     * stops it. Runs from onConfigurationChanged and onCreateView.
     */
    protected open fun update(configuration: Configuration) {
        engine?.let { d ->
            val watchingPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            if (Commons.Android.isSmartPhone(activity as Activity) &&
                (!d.uiService.playerSize.isFullscreen || watchingPortrait)
            ) {
                stopOverlayPolling()
            }
        }
    }

    fun initialize(engine: DivaEngine) {
        this.engine = engine
    }

    /**
     * Order matters: flags are saved first, the switching flag is set before the move triggers
     * lifecycle callbacks, the current manager and id are captured before moveTo changes them, and
     * fullScreenModeSet runs while the size is still embedded.
     */
    fun maximize()
    {
        saveFlagsAndAddFullscreen()
        fullScreenModeIsSwitching = true
        fragmentManagerEmbedded = fragmentManager
        viewIdEmbedded = id

        fullScreenModeSet(true)
        moveTo(activity?.supportFragmentManager, android.R.id.content)

        engine?.uiService?.let {
            it.playerSize = PlayerSizes.EMBEDDED_FULLSCREEN
            it.menuVisible = true
            it.controlsShow = false
        }
    }

    /**
     * Depends on a prior maximize having stored fragmentManagerEmbedded and viewIdEmbedded; with a
     * null manager, moveTo only removes the fragment. Open menus, settings and timeline details
     * are hidden before the move back.
     */
    fun minimize()
    {
        engine?.uiService?.menuVisible = false

        if(engine?.uiService?.settingsVisible == true) {
            engine?.uiService?.settingsVisible = false
        }

        if(engine?.uiService?.enhancedTimelineDetailsVisibility == true) {
            engine?.uiService?.enhancedTimelineDetailsVisibility = false
        }

        restoreOldFlags()
        fullScreenModeIsSwitching = true
        fullScreenModeSet(false)
        moveTo(fragmentManagerEmbedded, viewIdEmbedded)
        engine?.uiService?.let {
            it.playerSize = PlayerSizes.EMBEDDED_WINDOWED
            it.controlsShow = false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        onActivityCreated.trigger(Unit)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A retained instance keeps its engine across activity recreation, so onCreate and
        // onDestroy run once per instance rather than on every rotation.
        retainInstance = true

        // Paired with destroyImageClient in onDetach.
        Http.initImageClient(activity)

        onAttached.trigger(Unit)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        update(newConfig)
        onConfigurationChanged.trigger(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.debug(".")
        super.onCreate(savedInstanceState)
        onCreate.trigger(Unit)
        // Only non-smartphone devices with a fullscreen player are locked to sensor landscape;
        // smartphones keep free rotation.
        val stretchedToEntireScreen = engine?.uiService?.playerSize?.isFullscreen == true
        val orientationLockCanBeActivated = !Commons.Android.isSmartPhone(activity as Activity)
        if (stretchedToEntireScreen && orientationLockCanBeActivated) {
            OrientationLocker.lock(activity as Activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            orientationLockNeedsReleasing = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(".")

        // Returned when there is no engine, when the instance is not legit, or when no view was
        // produced.
        val emptyView = View(context)

        engine?.let { d ->
            if (!this.legit) {
                removeFrom()
                return emptyView
            }
            // Saved here for the FULLSCREEN size; onDestroyView restores the flags for
            // non-multicam engines.
            if (d.uiService.playerSize == PlayerSizes.FULLSCREEN) {
                saveFlagsAndAddFullscreen()
            }

            // Player size is checked before device type. Example: a modal video on a TV gets the
            // modal layout, not the TV layout.
            view = when {
                d.uiService.playerSize == PlayerSizes.EMBEDDED_MULTIVIDEO     -> inflater.inflate(R.layout.diva_fragment_multivideo_inner, container, false) as BackAwareConstraintLayout
                d.uiService.playerSize == PlayerSizes.MODALVIDEO              -> inflater.inflate(R.layout.diva_fragment_modalvideo, container, false) as BackAwareConstraintLayout
                Commons.Android.isTv(activity)                                -> inflater.inflate(R.layout.diva_main_fragment_tv, container, false) as BackAwareConstraintLayout
                Commons.Android.isSmartPhone(activity as Activity)            -> inflater.inflate(R.layout.diva_main_fragment, container, false) as BackAwareConstraintLayout
                else                                                          -> inflater.inflate(R.layout.diva_main_fragment_tablet, container, false) as BackAwareConstraintLayout
            }

            val v = view
            if (v != null) {
                v.initializeComponents(d)
                initialized = true
                playerWrapper = v.findViewById(R.id.player_wrapper)
                this.onCreateView.trigger(Unit)
                update(resources.configuration)

                // Subscribed with this as the key, so onDestroyView can unsubscribe exactly this
                // listener.
                d.uiService.vrModeChanged.subscribe(this, { if(it) {vrModeON()} else {vrModeOFF()} })

                // If VR was on when the previous view went away and the engine has since left VR,
                // vrModeOFF restores orientation and player size now.
                if(vrModeLast && !d.uiService.vrMode) {
                    vrModeOFF()
                }

                v.requestFocus()

                (v as BackAwareConstraintLayout).onBackPressedListener = {
                    if(d.uiService.vrMode) {
                        // VR leaving through back is recorded before handleBack runs, since
                        // handleBack turns VR off only if no earlier layer consumes the press.
                        d.analyticService.track360VrDisable(false)
                    }
                    handleBack()
                }
                // Tells subscribers the current configuration, so they can sync with the freshly
                // built view.
                onConfigurationChanged.trigger(resources.configuration)

                (v as BackAwareConstraintLayout).layoutDirection = View.LAYOUT_DIRECTION_LTR

                return v

            }
        }
        return emptyView
    }

    override fun onDestroy() {
        super.onDestroy()
        onDestroy.trigger(Unit)

        // Releases the lock taken in onCreate before the engine may be closed.
        if(orientationLockNeedsReleasing) {
            OrientationLocker.restore(activity as Activity)
            orientationLockNeedsReleasing = false
        }

        Logger.debug("destroying divaFragment: " + this.hashCode() + " with divaEngine: " + engine?.hashCode())

        // A move by maximize or minimize keeps the engine open; any other destroy closes it and
        // drops the reference.
        if(!fullScreenModeIsSwitching) {
            engine?.divaClose()
            dispose()
        }
    }

    /**
     * Undoes onCreateView for legit instances that have a view: unsubscribes from VR changes,
     * restores flags, disposes components, clears handlers and detaches click and back listeners.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        engine?.let { d ->
            view?.let {

                if(!legit) {
                    return
                }

                d.uiService.vrModeChanged.unsubscribe(this)

                // Mirrors the save in onCreateView for FULLSCREEN; multicam engines leave the
                // flags as they are.
                if (d !is DivaEngineMulticam && d.uiService.playerSize == PlayerSizes.FULLSCREEN) {
                    restoreOldFlags()
                }

                // Components are disposed only if initializeComponents completed in onCreateView.
                if(initialized) {
                    it.disposeComponents()
                }

                handlers.removeCallbacksAndMessages()

                (it as BackAwareConstraintLayout).onBackPressedListener = null
                it.findViewById<View>(R.id.vr_close_icon)?.setOnClickListener(null)

                onDestroyView.trigger(Unit)
            }
        }
    }

    override fun onDetach() {
        super.onDetach()

        Http.destroyImageClient()

        onDetach.trigger(Unit)
    }

    override fun onPause() {
        Logger.debug(".")
        super.onPause()
        // True only between onResume and onPause.
        isForeground = false
        onPause.trigger(fullScreenModeIsSwitching)
        // Matches update, which also stops polling; polling is not restarted here.
        stopOverlayPolling()
    }

    override fun onResume() {
        Logger.debug(".")
        super.onResume()
        isForeground = true
        // The value is copied before clearing so subscribers learn whether this resume ends a
        // fullscreen move, and a later real destroy closes the engine.
        val fsIsSwitching = fullScreenModeIsSwitching
        fullScreenModeIsSwitching = false
        onResume.trigger(fsIsSwitching)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        Logger.debug(".")
        super.onStart()
        onStart.trigger(fullScreenModeIsSwitching)
    }

    override fun onStop() {
        Logger.debug(".")
        super.onStop()
        onStop.trigger(fullScreenModeIsSwitching)
    }

    override fun onViewCreated(createdView: View, savedInstanceState: Bundle?) {
        Logger.debug(".")
        if (!legit) {
            return
        }
        onViewCreated.trigger(createdView)
        // playerWrapper comes from the player_wrapper view found in onCreateView.
        playerWrapper?.let { onPlayerViewChanged.trigger(it) }
    }

    /**
     * Commits the removal and tries to run it at once; if that throws, one more attempt is posted
     * to a Handler on the current thread's looper, and a second failure is ignored.
     */
    internal fun removeFrom() {
        val fragmentManager = fragmentManager
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
        if (fragmentManager != null) {
            try {
                fragmentManager.executePendingTransactions()
            } catch (e: Exception) {
                // retry the pending transactions on the next loop iteration
                Handler().post {
                    try {
                        fragmentManager.executePendingTransactions()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Does nothing when detached or without an engine; it locks landscape and maximizes an
     * embedded player, so entering VR from the windowed player also moves the fragment to the
     * content root.
     */
    open fun vrModeON() {
        val activity = activity ?: return
        engine?.let { d ->
            vrModeLast = true
            OrientationLocker.lock(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            if (!d.uiService.playerSize.isFullscreen) {
                maximize()
            }
        }
    }

    /**
     * Restores orientation and returns to the embedded container unless VR was started from
     * fullscreen. Example: VR entered from the windowed player maximizes on ON and minimizes here.
     */
    open fun vrModeOFF() {
        val activity = activity ?: return
        engine?.let { d ->
            vrModeLast = false
            OrientationLocker.restore(activity)
            if (!d.uiService.vrModeLaunchedFromFullscreen ) {
                minimize()
            }
        }
    }

    companion object {
        /**
         * Packs the arguments, in order, into a DivaConfiguration and delegates to the overload
         * below.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(context: Context,
                        embedMode: EmbedMode,
                        settingsUrl: String,
                        videoId: String,
                        entitlementUser: String?,
                        sharedKey: String?,
                        settingsError: String,
                        networkError: String,
                        params: HashMap<String, String>?,
                        deepLinkType: DeepLinkType = DeepLinkType.RELATIVE,
                        deepLinkValue: String? = null,
                        preferredAudioTrackName : String = "", preferredCCTrackName : String = "",
                        bitratePreferences : BitratePreferences?,
                        hdrMode: Boolean = false,
                        daiImaAdTagParameters: Map<String, String> = mapOf(),
                        highlightsMode: HighlightsMode = HighlightsMode.NONE,
                        divaListener: DivaListener?) : DivaFragment {

            return DivaFragment.newInstance(DivaConfiguration(context, embedMode, settingsUrl, videoId,
                    entitlementUser, sharedKey, settingsError, networkError, params, deepLinkType, deepLinkValue,
                    preferredAudioTrackName, preferredCCTrackName, bitratePreferences,
                    hdrMode, daiImaAdTagParameters, highlightsMode, divaListener))
        }

        @JvmStatic
        fun newInstance(divaParams: DivaConfiguration): DivaFragment {
            // This is the only place legit is set to true.
            val fragment = DivaFragment()
            fragment.legit = true
            val divaEngine = DivaEngine(fragment,divaParams)
            fragment.initialize(divaEngine)
            // The video component is opened only after the engine is stored, so the engine can
            // already reach this fragment's engine reference.
            divaEngine.videoComponentOpen()
            Logger.debug("created divaFragment: " + fragment.hashCode() + " with divaEngine: " + divaEngine.hashCode())

            return fragment
        }
    }

}
