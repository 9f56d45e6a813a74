/*
 * Builds a player settings panel that lists audio tracks and closed-caption tracks and offers an
 * HDR switch, a help entry and a close control, and it slides itself in and out. initialize stores
 * the engine and, when the inherited engine is present, fills both lists, subscribes to engine
 * events that reload or reselect them, and wires the click handlers. Two inner adapters each keep
 * a list of items with a selected flag; tapping a row either marks it and fires the adapter's
 * itemSelected event, which this view forwards to engine services, or closes the panel if the row
 * was already selected. dispose detaches listeners, unsubscribes the events registered with this
 * view as owner, and drops references, so later callbacks that go through ?. calls do nothing.
 * initialize works on the views found by inflateLayout; any view not yet found is skipped by the
 * ?. calls.
 */
package com.renrovo.divaandroidlib.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.DivaEngine
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.components.FontTextView
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.AudioTrack
import com.renrovo.divaandroidlib.models.settings.SettingsWizardModel
import com.renrovo.divaandroidlib.services.TextTrack
import com.renrovo.divaandroidlib.services.UIService
import com.renrovo.divaandroidlib.services.VocabularyService
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Misc
import kotlin.properties.Delegates

class SettingsView : UIView {
    /**
     * Every assignment, even of an unchanged value, re-runs updateWizardContainerVisibility, which
     * can also close the whole panel through dismissIfNeeded.
     */
    var isWizardAvailable : Boolean by Delegates.observable(false) { _, _, _ ->
        updateWizardContainerVisibility()
    }
    /**
     * Fires on every assignment of audioTrackVisible, including unchanged values, because
     * loadAudioData sets the flag on each reload.
     */
    var audioTrackVisibleChange = Event<Boolean>()
    /**
     * Read by focusList to decide whether the audio list gets focus first.
     */
    var audioTrackVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        audioTrackVisibleChange(newValue)
    }
    /**
     * Fires on every assignment of closedCaptionVisible; loadCCTrackData sets the flag on each
     * reload.
     */
    var closedCaptionVisibleChange = Event<Boolean>()
    var closedCaptionVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        closedCaptionVisibleChange(newValue)
    }

    /**
     * Writes user toggles to uiService.hdrEnabled; switchSetSilently detaches it while the switch
     * is set from code, so engine-driven updates are not written back.
     */
    val switchListener: CompoundButton.OnCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        divaEngine?.uiService?.hdrEnabled = isChecked
    }

    /**
     * Set in initialize and cleared in dispose; all reads use ?. so calls after dispose do
     * nothing.
     */
    private var divaEngine : DivaEngine? = null
    /**
     * Both adapters are created once, on first use, so each adapter's itemSelected subscription is
     * registered only once.
     */
    private var audioListAdapter : AudioListViewAdapter? = null
    private var ccTrackListAdapter : CCTrackListViewAdapter? = null
    private var videoTitle: TextView? = null
    private var audioTitle: TextView? = null
    private var audioListView : ListView? = null
    private var ccTitle: TextView? = null
    private var ccListView : ListView? = null
    private var hdrTitle: TextView? = null
    private var hdrSwitch: SwitchCompat? = null
    private var hdrContainer: RelativeLayout? = null
    private var closeText: TextView? = null
    private var closeContainer : ViewGroup? = null
    private var settingsTitle: TextView? = null
    private var wizardContainer : LinearLayout? = null
    private var wizardTitle: FontTextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Closes the panel only when the wizard entry, audio list and CC list are all GONE. A null
     * view returns early and leaves the panel open. Example: landscape with no wizard, audio
     * selection unavailable and no CC tracks means all three are GONE, so settingsVisible becomes
     * false.
     */
    private fun dismissIfNeeded() {
        val wizardContainer = this.wizardContainer
        if (wizardContainer == null  ||  wizardContainer.visibility != View.GONE) return

        val audioListView = this.audioListView
        if (audioListView == null  ||  audioListView.visibility != View.GONE) return

        val ccListView = this.ccListView
        if (ccListView == null  ||  ccListView.visibility != View.GONE) return

        divaEngine?.uiService?.settingsVisible = false
    }

    /**
     * Returns true when the CC section should be hidden. If the engine and service exist and the
     * service is disabled, it returns true. If the engine or service is missing, it returns false
     * and the section stays shown. If the service is enabled, it returns true with zero tracks and
     * false with one or more.
     */
    private fun getCcNotViewVisible(): Boolean {
        val divaEngine = this.divaEngine
        val ccTrackSelectionService = divaEngine?.ccTrackSelectionService

        if (divaEngine != null && ccTrackSelectionService != null  &&  ccTrackSelectionService.enabled == false) return true
        if (divaEngine == null  ||  ccTrackSelectionService == null  ||  ccTrackSelectionService.enabled == false)  return false

        val ccTrackCount = divaEngine.mediaPlayerService?.ccTracks?.size ?: 0
        if (ccTrackCount > 0)  return false

        return true
    }

    /**
     * Does nothing until the engine is set. Later calls, such as on resume, reuse the existing
     * adapter and only reattach it to the ListView.
     */
    private fun initAudioAdapter() {
        val divaEngine = this.divaEngine ?: return
        if (this.audioListAdapter == null)  {
            this.audioListAdapter = AudioListViewAdapter(divaEngine.vocabularyService)
            audioListAdapter?.itemSelected?.subscribeCompletion(this) {
                val track = it ?: return@subscribeCompletion
                // Stores the chosen track value on the audio service, then reports the value,
                // language and localized name to analytics.
                this@SettingsView.divaEngine?.multitrackAudioService?.userSelection = track.value

                this@SettingsView.divaEngine?.analyticService?.trackSettingsAudioClick(track.value, track.lang, track.localizedName(this@SettingsView.divaEngine!!.vocabularyService))
            }
        }

        audioListView?.adapter = this.audioListAdapter
    }

    /**
     * Mirrors initAudioAdapter: a tapped track's id becomes the preferred CC track, and analytics
     * receives its display name, or an empty name when no vocabulary service is available.
     */
    private fun initCCTrackAdapter() {
        val divaEngine = this.divaEngine ?: return

        if (this.ccTrackListAdapter == null)  {
            this.ccTrackListAdapter = CCTrackListViewAdapter(divaEngine.vocabularyService)
            ccTrackListAdapter?.itemSelected?.subscribeCompletion(this) {
                val track = it ?: return@subscribeCompletion

                this@SettingsView.divaEngine?.ccTrackSelectionService?.setCcTrackPreferred(track.id)

                var displayLange: String? = null;
                val vocabularyService = this@SettingsView.divaEngine?.vocabularyService
                if (vocabularyService != null) {
                    displayLange = TextTrack.displayName(track, vocabularyService)
                }

                this@SettingsView.divaEngine?.analyticService?.trackSettingsCloseCaptionClick(track.id, track.language, displayLange ?: "")
            }
        }

        ccListView?.adapter = this.ccTrackListAdapter
    }

    /**
     * Runs again on vocabulary dataLoaded, so the labels pick up translations that arrive after
     * initialize.
     */
    private fun initText() {
        this.settingsTitle?.text = divaEngine?.vocabularyService?.getTranslation("diva_settings")
        this.audioTitle?.text = divaEngine?.vocabularyService?.getTranslation("diva_audio")
        this.hdrTitle?.text = divaEngine?.vocabularyService?.getTranslation("diva_settings_hdr_enable")
        this.ccTitle?.text = divaEngine?.vocabularyService?.getTranslation("diva_cc_panel_title")
        this.closeText?.text = divaEngine?.vocabularyService?.getTranslation("diva_settings_close")
        this.wizardTitle?.text = divaEngine?.vocabularyService?.getTranslation(SettingsWizardModel.VOCABULARY_DIVA_HELP)
    }

    /**
     * Hides the audio section only when selectionAvailable is exactly false; a null result,
     * because the engine or service is missing, takes the visible branch. Runs again on each
     * enabledTracksChange.
     */
    private fun loadAudioData() {
        Logger.debug("[AudioData] loadAudioData() selectionAvailable? " + this.divaEngine?.multitrackAudioService?.selectionAvailable)
        if (this.divaEngine?.multitrackAudioService?.selectionAvailable == false) {
            this.audioTrackVisible = false
            this.audioTitle?.setVisibility(View.GONE)
            this.audioListView?.setVisibility(View.GONE)
            return
        } else {
            this.audioTitle?.setVisibility(View.VISIBLE)
            this.audioListView?.setVisibility(View.VISIBLE)
            this.audioTrackVisible = true
        }

        initAudioAdapter()

        // Items are created unselected and the preferred track is marked afterwards in a single
        // pass; filterNotNull drops the null results produced when the adapter is absent.
        val itemsToLoad = (this.divaEngine?.multitrackAudioService?.enabledTracks ?: listOf<AudioTrack>()).map {
            this.audioListAdapter?.createItem(false, it)
        }.filterNotNull()

        Logger.debug("[AudioData] loadAudioData() items.count? " + itemsToLoad.count())

        this.audioListAdapter?.setItems(itemsToLoad)

        val preferredTrackName = this.divaEngine?.multitrackAudioService?.preferredTrackName
        selectAudioTrack(preferredTrackName)

        // Sizes the ListView to the total height of its rows; audioListView must have been found
        // by inflateLayout, since !! throws otherwise.
        Commons.Lists.setListViewHeightBasedOnChildren(getContext(), this.audioListView!!)
    }

    private fun loadCCTrackData() {
        // Only logged; whether the section is shown is decided by getCcNotViewVisible.
        val selectionAvailable = this.divaEngine?.ccTrackSelectionService?.enabled ?: false &&
                (this.divaEngine?.mediaPlayerService?.ccTracks?.size ?: 0 > 0)
        Logger.debug("[CCTrackData] loadCCTrackData() selectionAvailable? " + selectionAvailable)

        if (getCcNotViewVisible()) {
            this.closedCaptionVisible = false
            this.ccTitle?.setVisibility(View.GONE)
            this.ccListView?.setVisibility(View.GONE)
            return
        } else {
            this.ccTitle?.setVisibility(View.VISIBLE)
            this.ccListView?.setVisibility(View.VISIBLE)
            this.closedCaptionVisible = true
        }

        initCCTrackAdapter()

        // TextTrack.disabled is placed at index 0 only when at least one real track exists. For
        // example, two tracks produce three rows: disabled, then the two tracks.
        val trackToLoad = ArrayList<TextTrack>()
        if ((this.divaEngine?.mediaPlayerService?.ccTracks?.size ?: 0) > 0) {
            trackToLoad.add(TextTrack.disabled)
        }

        val tracks = this.divaEngine?.mediaPlayerService?.ccTracks?.toMutableList() ?: ArrayList<TextTrack>()

        trackToLoad.addAll(tracks)
        val itemsToLoad = trackToLoad.map {
            this.ccTrackListAdapter?.createItem(false, it)
        }.filterNotNull()

        Logger.debug("[CCTrackData] loadCCTrackData() items.count? " + itemsToLoad.count())

        this.ccTrackListAdapter?.setItems(itemsToLoad)

        // The selected value is matched against each item's ccTrack.id.
        val ccTrackSelected = this.divaEngine?.ccTrackSelectionService?.ccTrackSelected
        selectCCTrack(ccTrackSelected)
    Commons.Lists.setListViewHeightBasedOnChildren(getContext(), this.ccListView!!)
    }

    /**
     * Marks every item whose value matches, ignoring case, then scrolls to the first match. The
     * elvis returns only when the adapter is null; when nothing matches, -1 is passed to
     * setSelection.
     */
    private fun selectAudioTrack(audioTrackValue: String?) {
        this.audioListAdapter?.setSelectedItem(audioTrackValue)
        val selectedIndex = this.audioListAdapter?.getItemPosition(audioTrackValue) ?: return
        this.audioListView?.setSelection(selectedIndex)
    }

    private fun selectCCTrack(ccTrackValue: String?) {
        // Position 0 holds the "disabled" entry, so anything not found past it falls back to the empty value
        val valueToSelect = this.ccTrackListAdapter?.let {
                    val select = it.getItemPosition(ccTrackValue)
                    if (select > 0) ccTrackValue else null
                } ?: ""

        this.ccTrackListAdapter?.setSelectedItem(valueToSelect)

        val selectedIndex = this.ccTrackListAdapter?.getItemPosition(valueToSelect)
        this.ccListView?.setSelection(selectedIndex ?: 0)
    }

    /**
     * Applies the current HDR visibility and checked state, then subscribes to later changes and
     * adds the subscriptions to disposables. Each call adds another pair of subscriptions.
     */
    private fun updateHdrSwitch() {
        hdrSwitchVisibility()
        disposables += divaEngine?.uiService?.hdrSettingsVisibleChange?.subscribe { _ ->
                    hdrSwitchVisibility()
                }

        switchSetSilently(hdrSwitch, divaEngine?.uiService?.hdrEnabled ?: false)
        disposables += divaEngine?.uiService?.hdrEnabledChange?.subscribe { value -> switchSetSilently(hdrSwitch, value) }
    }

    /**
     * An empty title makes the view INVISIBLE, so it keeps its space in the layout. Visibility and
     * text are written only when they change.
     */
    private fun updateVideoTitle(text:String) {
        if (text.length > 0) {
            if (videoTitle?.visibility != View.VISIBLE) videoTitle?.visibility = View.VISIBLE
        } else {
            if (videoTitle?.visibility != View.INVISIBLE) videoTitle?.visibility = View.INVISIBLE
        }
        if (videoTitle?.text != text) videoTitle?.text = text
    }

    /**
     * The wizard entry is shown only in landscape, off TV, and when isWizardAvailable is true. The
     * context must be an Activity or the cast throws. Afterwards dismissIfNeeded may close the
     * panel.
     */
    internal fun updateWizardContainerVisibility() {
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        val isTV = Commons.Android.isTv(context as Activity)

        wizardContainer?.let {
            it.visibility = if (!isPortrait && isWizardAvailable && !isTV) View.VISIBLE else View.GONE
        }
        dismissIfNeeded()
    }

    /**
     * Unsubscribes each event registered with this view as owner and clears the click and check
     * listeners before nulling the references, so adapter rows and engine callbacks no longer
     * reach the engine.
     */
    override fun dispose() {
        hdrSwitch?.setOnCheckedChangeListener(null)
        closeContainer?.setOnClickListener(null)
        wizardContainer?.setOnClickListener(null)
        divaEngine?.pushService?.scoreChange?.unsubscribe(this)
        divaEngine?.multitrackAudioService?.preferredTrackNameChange?.unsubscribe(this)
        divaEngine?.multitrackAudioService?.enabledTracksChange?.unsubscribe(this)
        divaEngine?.activityService?.onResume?.unsubscribe(this)
        divaEngine?.vocabularyService?.dataLoaded()?.unsubscribe(this)
        divaEngine?.videoDataService?.videoDataChange?.unsubscribe(this)
        divaEngine?.uiService?.isWizardFeatureEnabledChange?.unsubscribe(this)
        divaEngine?.activityService?.onOrientationChanged?.unsubscribe(this)
        audioListAdapter?.itemSelected?.unsubscribe(this)
        divaEngine?.ccTrackSelectionService?.enabledChange?.unsubscribe(this)
        divaEngine?.ccTrackSelectionService?.ccTrackSelectedChange?.unsubscribe(this)
        divaEngine?.mediaPlayerService?.ccTracksChange?.unsubscribe(this)
        ccTrackListAdapter?.itemSelected?.unsubscribe(this)

        wizardContainer = null
        audioListAdapter = null
        closeContainer = null
        ccTrackListAdapter = null
        divaEngine = null

        super.dispose()
    }

    /**
     * Posted to the main handler so it runs after pending work such as list layout. The audio list
     * takes priority; findViewById returns the first matching cell container.
     */
    fun focusList() {
        DivaHandlers.main.post{
            if (this.audioTrackVisible) {
                val view = this.findViewById<View>(R.id.settings_audio_list_cell_container)
                if (view != null && !view.hasFocus()) {
                    view.requestFocus()
                }
            }
            else if (this.closedCaptionVisible) {
                val view = this.findViewById<View>(R.id.settings_cc_list_cell_container)
                if (view != null && !view.hasFocus()) {
                    view.requestFocus()
                }
            }

        }
    }

    /**
     * A null uiService counts as hidden.
     */
    fun hdrSwitchVisibility() {
        if (divaEngine?.uiService?.hdrSettingsVisible ?: false) hdrContainer?.visibility = View.VISIBLE
        else hdrContainer?.visibility = View.GONE
    }

    fun hide() {
        if (this.visibility != View.GONE) this.visibility = View.GONE
    }

    /**
     * Inflates the layout into this view and caches the children; any id missing from the layout
     * leaves its field null.
     */
    override fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.diva_settings_view, this)

        audioListView = this.findViewById(R.id.settings_audio_list)
        videoTitle = this.findViewById(R.id.settings_video_title)
        audioTitle = this.findViewById(R.id.settings_audio_title)
        hdrSwitch = this.findViewById(R.id.settings_hdr_switch)
        hdrTitle = this.findViewById(R.id.settings_hdr_title)
        hdrContainer = this.findViewById(R.id.settings_hdr_container)
        closeText = this.findViewById(R.id.settings_header_close_text)
        closeContainer = this.findViewById(R.id.settings_header_close_container)
        settingsTitle = this.findViewById(R.id.settings_header_title)
        ccTitle = this.findViewById(R.id.settings_cc_title)
        ccListView = this.findViewById(R.id.settings_cc_list)
        wizardContainer = this.findViewById(R.id.settings_wizard_container)
        wizardTitle = this.findViewById(R.id.settings_wizard_title)
    }

    /**
     * The engine is stored first because the helpers read this.divaEngine. The rest runs only if
     * the inherited engine is non-null. Each section is filled at once and then kept current by
     * its subscriptions.
     */
    override fun initialize(divaEngine: DivaEngine) {
        this.divaEngine = divaEngine

        val engine = this.engine

        if (engine != null) {
            // ccListView requests focus last, so it ends up with focus when both lists can take
            // it.
            audioListView?.requestFocus()
            ccListView?.requestFocus()

            audioListView?.itemsCanFocus = true
            ccListView?.itemsCanFocus = true

            closeContainer?.setBackgroundResource(R.drawable.diva_transparent_hilightable)
            closeContainer?.setClickable(true)

            // On resume the adapters are reattached to their lists; existing adapters are reused.
            divaEngine.activityService.onResume.subscribe(this) {
                this.initAudioAdapter()
                this.initCCTrackAdapter()
            }

            initText()
            divaEngine.vocabularyService.dataLoaded().subscribeCompletion(this) {
                initText()
            }

            loadAudioData()
            divaEngine.multitrackAudioService.enabledTracksChange.subscribeCompletion(this) {
                loadAudioData()
            }

            divaEngine.multitrackAudioService.preferredTrackNameChange.subscribeCompletion(this) {
                this.selectAudioTrack(it)
            }

            loadCCTrackData()
            divaEngine.ccTrackSelectionService.enabledChange.subscribeCompletion(this) {
                loadCCTrackData()
            }

            divaEngine.mediaPlayerService.ccTracksChange.subscribeCompletion(this) {
                loadCCTrackData()
            }

            divaEngine.ccTrackSelectionService.ccTrackSelectedChange.subscribeCompletion(this) {
                this.selectCCTrack(it)
            }

            // Recomputes the title only when the event's two values differ.
            divaEngine.videoDataService.videoDataChange.subscribeCompletion(this) {
                if (it.first != it.second)  {
                    val text = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData, divaEngine.pushService.scoreItem)
                    updateVideoTitle(text)
                }
            }
            val text = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData , divaEngine.pushService.scoreItem)
            updateVideoTitle(text)
            // Uses the score item carried by the event instead of reading it from pushService.
            divaEngine.pushService.scoreChange.subscribeCompletion(this ) {
                val text = Misc.getVideoTitle(divaEngine.settingsService.settingData, divaEngine.videoDataService.videoData , it)
                updateVideoTitle(text)
            }

            // The close control is hidden on TV; there, the onBackPressed subscription below
            // closes the panel.
            when (Commons.Android.isTv(context as Activity)) {
                true -> closeContainer?.visibility = View.GONE
                false -> closeContainer?.visibility = View.VISIBLE
            }

            closeContainer?.setOnClickListener {
                this.divaEngine?.uiService?.settingsVisible = false
            }

            // Sets the wizard flags, then closes the panel through the same click path as the
            // close control, then records the click in analytics.
            wizardContainer?.setOnClickListener {
                this.divaEngine?.uiService?.tabletOverlayActive = false
                this.divaEngine?.uiService?.shouldOpenWizard = true
                closeContainer?.callOnClick()
                this.divaEngine?.analyticService?.trackSettingsWizardClick()
            }

            divaEngine.uiService?.isWizardFeatureEnabledChange?.subscribe(this) {
                isWizardAvailable = it
            }

            // The first state is applied without animation, but analytics stays enabled, so an
            // open or close is tracked if the current visibility differs.
            updateSettingsVisibility(engine.uiService.settingsVisible, false, false)
            updateWizardContainerVisibility()

            disposables += engine.uiService.settingsVisibilityChange.subscribe(this) {
                updateSettingsVisibility(it, true, false)
            }

            // Any size other than FULLSCREEN hides the panel without changing
            // uiService.settingsVisible.
            disposables += engine.uiService.playerSizeChange.subscribe(this) {
                if (it != PlayerSizes.FULLSCREEN) {
                    updateSettingsVisibility(false, false, false)
                }
            }

            // After rotation, the visibility is reapplied without analytics and the wizard entry
            // is re-evaluated, since it is shown only in landscape.
            disposables += engine.activityService.onOrientationChanged.subscribe(this) {
                updateSettingsVisibility(engine.uiService.settingsVisible, false, true)
                updateWizardContainerVisibility()
            }

            disposables += engine.recommendationService.visibilityChange.subscribe(this) {
                if (it) engine.uiService.settingsVisible = false
            }

            disposables += engine.activityService.onBackPressed.subscribe(this) {
                if (engine.uiService.settingsVisible) engine.uiService.settingsVisible = false
            }

            updateWizardContainerVisibility()

            updateHdrSwitch()
        }
    }

    /**
     * Lays the audio and CC sections side by side, each with weight 50 out of weightSum 100. It
     * returns at once if either list is GONE. The three containers must exist in the layout,
     * because findViewById results are used without null checks.
     */
    fun initializeTvUI() {
        if(this.audioListView?.visibility == View.GONE || this.ccListView?.visibility == View.GONE) return
        val scrollerContainer = this.findViewById<LinearLayout>(R.id.settings_scroller_container)
        scrollerContainer.orientation = LinearLayout.HORIZONTAL
        scrollerContainer.weightSum = 100f
        val audioContainer = this.findViewById<LinearLayout>(R.id.settings_audio_container)
        audioContainer.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        audioContainer.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        val ccContainer = this.findViewById<LinearLayout>(R.id.settings_cc_container)
        ccContainer.layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        ccContainer.layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT

        if(this.audioListView?.visibility == View.GONE && this.ccListView?.visibility == View.GONE) {
            (audioContainer.layoutParams as LinearLayout.LayoutParams).weight = 50f
            (ccContainer.layoutParams as LinearLayout.LayoutParams).weight = 50f
            return
        }

        if(this.audioListView?.visibility == View.VISIBLE) {
            (audioContainer.layoutParams as LinearLayout.LayoutParams).weight = 50f
        } else {
            (audioContainer.layoutParams as LinearLayout.LayoutParams).weight = 0f
        }
        if(this.ccListView?.visibility == View.VISIBLE) {
            (ccContainer.layoutParams as LinearLayout.LayoutParams).weight = 50f
        } else {
            (ccContainer.layoutParams as LinearLayout.LayoutParams).weight = 0f
        }
    }

    fun show() {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    }

    /**
     * Detaches the listener, sets the checked state, then attaches switchListener, so values set
     * from code never reach uiService.hdrEnabled.
     */
    fun switchSetSilently(hdrSwitch:SwitchCompat?, value:Boolean) {
        hdrSwitch?.setOnCheckedChangeListener(null)
        hdrSwitch?.isChecked = value
        hdrSwitch?.setOnCheckedChangeListener(this.switchListener)
    }

    /**
     * Controls interaction is set on the main thread: HIDE while the panel is shown, SHOW
     * otherwise. Analytics records only real transitions: an open from GONE or a close from
     * VISIBLE.
     */
    fun updateSettingsVisibility(visible: Boolean, withAnimation: Boolean, disableAnalytics: Boolean) {
        val runUI = {
            this.engine?.uiService?.controlsInteraction = if(visible) UIService.ControlsInteraction.HIDE else UIService.ControlsInteraction.SHOW
        }
        DivaHandlers.main.post(runUI)

        if (!disableAnalytics) {
            if (visible) {
                if (this.visibility == View.GONE) {
                    this.engine?.analyticService?.trackSettingsOpen()
                }
            } else {
                if (this.visibility == View.VISIBLE) {
                    this.engine?.analyticService?.trackSettingsClose()
                }
            }
        }
        // Refreshed on every call; the assignment also re-runs updateWizardContainerVisibility.
        isWizardAvailable = this.engine?.uiService?.isWizardFeatureEnabled ?: false

        if (withAnimation) {
            this.alpha = if (visible) 0f else 0.88f
            if (visible) this.visibility = View.VISIBLE

            // Slide by a third of the screen height
            val pix = context?.resources?.displayMetrics?.heightPixels?.let { it/3 }?:200
            // When opening, the panel starts faded out and 640 px lower, then animates to offset 0
            // and alpha 0.88 over 200 ms. When closing, it animates from its current state toward
            // 640 px and alpha 0.
            if (visible) this.translationY = pix.toFloat()
                this.animate()
                        .translationY(if (visible) 0f else pix.toFloat())
                        .alpha(if (visible) 0.88f else 0f)
                        .setDuration(200)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                // The panel becomes GONE only after the closing animation ends, so
                                // the fade stays visible.
                                if (!visible) this@SettingsView.visibility = View.GONE
                            }
                        })
        } else {
            // Without animation, alpha and visibility change at once.
            this.alpha = 0.88f
            this.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    // Consume touches so they do not reach the views underneath
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Returns true without calling super, so any click listener set on the panel itself never
     * runs.
     */
    override fun performClick(): Boolean {
        return true
    }

    /**
     * Inner class so rows can reach closeContainer, the context and the view's adapter field.
     * setItems replaces the item list, and itemSelected fires when an unselected row is tapped.
     */
    inner class AudioListViewAdapter(private val vocabularyService: VocabularyService?) : BaseAdapter() {
        private var items = mutableListOf<AudioListViewAdapterItem>()
        var itemSelected = com.renrovo.divaandroidlib.events.Event<AudioTrack?>()

        fun createItem(selected: Boolean, audioTrack: AudioTrack) : AudioListViewAdapterItem {
            return AudioListViewAdapterItem(selected, audioTrack)
        }

        override fun getCount(): Int {
            return items.count()
        }

        override fun getItem(position: Int): Any {
            return items!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Case-insensitive match on audioTrack.value; the first match wins and -1 means none. A
         * null query matches an item whose track or value is null, since Kotlin's nullable equals
         * treats two nulls as equal.
         */
        fun getItemPosition(audioTrackValue: String?): Int {
            val selectedItem = this.items?.firstOrNull { it.audioTrack?.value.equals(audioTrackValue, true)}
            return if (selectedItem != null) this.items.indexOf(selectedItem) else -1
        }

        /**
         * getChildAt resolves to the enclosing SettingsView.
         */
        fun getItemView(position:Int): View {
            return getChildAt(position)
        }

        /**
         * The icon, font, colour and click listener are set on every call because a recycled
         * convertView may still show another item's state.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val listRowView: View = convertView ?: LayoutInflater
                    .from(this@SettingsView.context)
                    .inflate(R.layout.diva_settings_audio_list_cell, parent, false)

            listRowView.setBackgroundResource(R.drawable.diva_transparent_hilightable)
            listRowView.isClickable = true

            val selectedImage = listRowView.findViewById<ImageView>(R.id.icon_selected)
            val audioText = listRowView.findViewById<FontTextView>(R.id.audio_text)

            val item = this.items[position]

            val localizedName = this.vocabularyService?.let { item.audioTrack?.localizedName(it) } ?: ""
            audioText.text = localizedName

            if (item.selected) {
                selectedImage.setVisibility(View.VISIBLE)
                audioText.setCustomFont("Roboto-Light.ttf")
                audioText.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                selectedImage.setVisibility(View.INVISIBLE)
                audioText.setCustomFont("Roboto-Regular.ttf")
                audioText.setTextColor(Color.parseColor("#A8A6A7"))
            }

            // Tapping the selected row closes the panel. Tapping any other row marks it locally
            // before notifying, so the tick moves before the engine reports the new preferred
            // track.
            listRowView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (item.selected) {
                                closeContainer?.callOnClick()
                            } else {
                                this@SettingsView.audioListAdapter?.setSelectedItem(item.audioTrack?.value)
                                this@SettingsView.audioListAdapter?.itemSelected?.invoke(item.audioTrack)
                            }
                        }
                    }
            )

            // On TV, focus-up from the first row and focus-down from the last row point at the row
            // itself, keeping D-pad focus inside the list; a single row gets both.
            if (Commons.Android.isTv(this@SettingsView.context as Activity)) {
                if (items.size == 1) {
                    listRowView.nextFocusUpId = listRowView.id
                    listRowView.nextFocusDownId = listRowView.id
                } else if (position == 0) {
                    listRowView.nextFocusUpId = listRowView.id
                } else if (position == items.size - 1) {
                    listRowView.nextFocusDownId = listRowView.id
                }
            }

            return listRowView
        }

        /**
         * The selected flag is rewritten for every item by setSelectedItem.
         */
        inner class AudioListViewAdapterItem(var selected: Boolean = false, var audioTrack: AudioTrack? = null)

        /**
         * The early return compares the lists element by element; items use identity equality, so
         * freshly created items always rebuild the list. The list is copied so later changes to
         * the argument do not affect the adapter.
         */
        fun setItems(items:List<AudioListViewAdapterItem>) {
            if (this.items == items) return

            this.items.clear()
            this.items = ArrayList(items)

            notifyDataSetChanged()
        }

        /**
         * Every item whose value matches, ignoring case, is marked selected and all others are
         * cleared, so duplicate values would all show as selected.
         */
        fun setSelectedItem(audioTrackValue:String?) {
            this.items.forEach { item ->
                item.selected = audioTrackValue.equals(item.audioTrack?.value, true);
            }
            notifyDataSetChanged()
        }
    }

    /**
     * Same structure as AudioListViewAdapter, keyed by TextTrack.id instead of an audio value.
     */
    inner class CCTrackListViewAdapter(private val vocabularyService: VocabularyService?) : BaseAdapter() {
        private var items = mutableListOf<CCTrackListViewAdapterItem>()
        var itemSelected = com.renrovo.divaandroidlib.events.Event<TextTrack?>()

        fun createItem(selected: Boolean, ccTrack: TextTrack) : CCTrackListViewAdapterItem {
            return CCTrackListViewAdapterItem(selected, ccTrack)
        }

        override fun getCount(): Int {
            return items.count()
        }

        override fun getItem(position: Int): Any {
            return items!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Case-insensitive match on ccTrack.id; the first match wins, -1 means none, and a null
         * query matches an item with a null track or id.
         */
        fun getItemPosition(ccTrackValue: String?): Int {
            val selectedItem = this.items?.firstOrNull { it.ccTrack?.id.equals(ccTrackValue, true)}
            return if (selectedItem != null) this.items.indexOf(selectedItem) else -1
        }

        /**
         * getChildAt resolves to the enclosing SettingsView.
         */
        fun getItemView(position:Int): View {
            return getChildAt(position)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val listRowView: View = convertView ?: LayoutInflater
                    .from(this@SettingsView.context)
                    .inflate(R.layout.diva_settings_cc_list_cell, parent, false)

            listRowView.setBackgroundResource(R.drawable.diva_transparent_hilightable)
            listRowView.isClickable = true

            val selectedImage = listRowView.findViewById<ImageView>(R.id.cc_icon_selected)
            val ccText = listRowView.findViewById<FontTextView>(R.id.cc_text)

            val item = this.items[position]

            // Blank when there is no vocabulary service; a null track yields null, which the next
            // line turns into an empty string.
            val displayName = if (vocabularyService != null) item.ccTrack?.let { TextTrack.displayName(it, vocabularyService) } else ""
            ccText.text = displayName ?: ""

            if (item.selected) {
                selectedImage.setVisibility(View.VISIBLE)
                ccText.setCustomFont("Roboto-Light.ttf")
                ccText.setTextColor(Color.parseColor("#FFFFFF"))
            } else {
                selectedImage.setVisibility(View.INVISIBLE)
                ccText.setCustomFont("Roboto-Regular.ttf")
                ccText.setTextColor(Color.parseColor("#A8A6A7"))
            }

            // Tapping the selected row closes the panel; tapping any other row marks it locally
            // and then fires itemSelected, which initCCTrackAdapter forwards to the engine.
            listRowView.setOnClickListener(
                    object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (item.selected) {
                                closeContainer?.callOnClick()
                            } else {
                                this@SettingsView.ccTrackListAdapter?.setSelectedItem(item.ccTrack?.id)
                                this@SettingsView.ccTrackListAdapter?.itemSelected?.invoke(item.ccTrack)
                            }
                        }
                    }
            )

            // On TV, focus-up from the first row and focus-down from the last row point at the row
            // itself, keeping D-pad focus inside the list; a single row gets both.
            if (Commons.Android.isTv(this@SettingsView.context as Activity)) {
                if (items.size == 1) {
                    listRowView.nextFocusUpId = listRowView.id
                    listRowView.nextFocusDownId = listRowView.id
                } else if (position == 0) {
                    listRowView.nextFocusUpId = listRowView.id
                } else if (position == items.size - 1) {
                    listRowView.nextFocusDownId = listRowView.id
                }
            }

            return listRowView
        }

        inner class CCTrackListViewAdapterItem(var selected: Boolean = false, var ccTrack: TextTrack? = null)

        /**
         * Element-wise comparison with identity-equal items, so each reload from loadCCTrackData
         * rebuilds the list.
         */
        fun setItems(items:List<CCTrackListViewAdapterItem>) {
            if (this.items == items) return

            this.items.clear()
            this.items = ArrayList(items)

            notifyDataSetChanged()
        }

        /**
         * Marks every item whose id matches, ignoring case, and clears all the others.
         */
        fun setSelectedItem(ccTrackValue:String?) {
            this.items.forEach { item ->
                item.selected = ccTrackValue.equals(item.ccTrack?.id, true);
            }
            notifyDataSetChanged()
        }
    }

}
