/*
 * Holds the player's UI state as observable properties, each paired with an Event that listeners
 * subscribe to. Writing a property runs its Delegates.observable callback, which triggers the
 * matching event. The service follows the ActivityService view lifecycle to keep `root` pointing
 * at the current view, and `root` is where view lookups are made. It also switches zoom mode off
 * when the player leaves fullscreen or the tablet overlay state changes. dispose() unsubscribes
 * from those sources and then releases the events and downloader it names.
 */
package com.renrovo.divaandroidlib.services

import android.graphics.Bitmap
import android.graphics.PointF
import android.view.View
import com.renrovo.divaandroidlib.R
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.models.ChapterModel
import com.renrovo.divaandroidlib.models.WarningModel
import com.renrovo.divaandroidlib.ui.AdditionalInfo.AdditionalInfo
import com.renrovo.divaandroidlib.ui.PlayerSizes
import com.renrovo.divaandroidlib.utils.BitmapDownloader
import java.util.Date
import kotlin.properties.Delegates

/**
 * The constructor's playerSize and multicam values are only parameters here; the init block copies
 * them into the observable properties. The defaults are 1 page total with page 0 selected.
 */
class UIService @JvmOverloads constructor(
        private val activityService: ActivityService,
        playerSize: PlayerSizes,
        multicamPagerTotal: Int = 1,
        multicamPagerSelected: Int = 0): DivaService {

    /**
     * Starts empty and is extended in init with `+=`, which builds a new list each time because
     * the property is a read-only List held in a var.
     */
    override var disposables = listOf<Disposable>()

    /**
     * Returns null whenever root is null, which is the case before onViewCreated fires and after
     * onDestroyView fires.
     */
    private fun findViewById(id: Int): View? {
        return root?.findViewById(id)
    }

    // Each observable property notifies its event when the value actually changes
    val rootChange = Event<View?>()
    /**
     * Compares with `!=`, which is View.equals and therefore reference identity unless overridden,
     * so only handing over a different view instance fires rootChange.
     */
    var root: View? by Delegates.observable<View?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) rootChange.trigger(newValue)
    }

    /**
     * A bare event with no backing property; it fires only when some caller triggers it directly.
     */
    var vrButtonInteracted = Event<Boolean>()

    val playerSizeChange = Event<PlayerSizes>()
    /**
     * Starts at UNINITIALIZED, so the first assignment in init fires playerSizeChange if the
     * constructor passes any other size. The zoom subscription is not attached yet at that point.
     */
    var playerSize: PlayerSizes by Delegates.observable(PlayerSizes.UNINITIALIZED) { _, oldValue, newValue ->
        if (oldValue != newValue) playerSizeChange.trigger(newValue)
    }

    val currentVideoIdChange = Event<String?>()
    var currentVideoId: String? by Delegates.observable<String?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) currentVideoIdChange.trigger(newValue)
    }

    val settingsVisibilityChange = Event<Boolean>()
    var settingsVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) settingsVisibilityChange.trigger(newValue)
    }

    val menuVisibilityChange = Event<Boolean>()
    var menuVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) menuVisibilityChange.trigger(newValue)
    }

    val onChapterSelectedChange = Event<ChapterModel?>()
    var chapterSelected: ChapterModel? by Delegates.observable<ChapterModel?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) onChapterSelectedChange.trigger(newValue)
    }

    val shouldOpenWizardChange = Event<Boolean>()
    var shouldOpenWizard: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) shouldOpenWizardChange.trigger(newValue)
    }

    var isWizardFeatureEnabledChange = Event<Boolean>()
    var isWizardFeatureEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) isWizardFeatureEnabledChange.trigger(newValue)
    }

    var willPresentWizardEvent = Event<Boolean>()
    var willPresentWizard: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) willPresentWizardEvent.trigger(newValue)
    }

    var modalDismissEvent = Event<Boolean>()
    var modalDismiss: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) modalDismissEvent.trigger(newValue)
    }

    var progressBarWidthChangeEvent = Event<Int>()
    /**
     * Starts at -1, so the first assignment of any other width, 0 included, fires
     * progressBarWidthChangeEvent.
     */
    var progressBarWidth: Int by Delegates.observable(-1) { _, oldValue, newValue ->
        if (oldValue != newValue) progressBarWidthChangeEvent.trigger(newValue)
    }

    var videoDurationTimeChangeEvent = Event<Long>()
    /**
     * Starts at -1L, like videoStartTime and videoCurrentTime, so the first real value always
     * fires the event. Setting 5000L twice fires once.
     */
    var videoDurationTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (oldValue != newValue) videoDurationTimeChangeEvent.trigger(newValue)
    }

    var videoStartTimeChangeEvent = Event<Long>()
    var videoStartTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (oldValue != newValue) videoStartTimeChangeEvent.trigger(newValue)
    }

    var videoCurrentTimeChangeEvent = Event<Long>()
    var videoCurrentTime: Long by Delegates.observable(-1L) { _, oldValue, newValue ->
        if (oldValue != newValue) videoCurrentTimeChangeEvent.trigger(newValue)
    }

    /**
     * dispose() calls reset() and then dispose() on whichever downloader this var holds at that
     * moment.
     */
    var timelineBitmapDownloader: BitmapDownloader = BitmapDownloader()
    var enhancedTimelineSelectedChangeEvent = Event<String>()
    /**
     * Unlike its neighbours, this callback ignores the old value and fires on every assignment,
     * even when the same string is set again.
     */
    var enhancedTimelineSelected: String by Delegates.observable("") { _, _, newValue ->
        enhancedTimelineSelectedChangeEvent.trigger(newValue)
    }


    var enhancedTimelineDetailsVisibilityChangeEvent = Event<Boolean>()
    var enhancedTimelineDetailsVisibility: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) enhancedTimelineDetailsVisibilityChangeEvent.trigger(newValue)
    }

    var tvSeekarFocusedChangeEvent = Event<Boolean>()
    var tvSeekarFocused: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) tvSeekarFocusedChangeEvent.trigger(newValue)
    }

    var timelineEnabledChangeEvent = Event<Boolean>()
    var timelineEnabled: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) timelineEnabledChangeEvent.trigger(newValue)
    }

    var warningVisibleEvent = Event<WarningModel?>()
    var warningVisible: WarningModel? by Delegates.observable<WarningModel?>(null) { _, oldValue, newValue ->
        if (oldValue != newValue) warningVisibleEvent.trigger(newValue)
    }

    var controlsVisibilityStatusChangeEvent = Event<Boolean>()
    /**
     * Starts at true, unlike most flags here, so the first write that fires this event is a write
     * of false.
     */
    var controlsVisibilityStatus: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) controlsVisibilityStatusChangeEvent.trigger(newValue)
    }

    @Deprecated("please use controlsInteractionChangeEvent")
    var controlsShowChangeEvent = Event<Boolean>()

    /**
     * Kept apart from controlsInteraction: writing either one does not update the other or fire
     * the other's event.
     */
    @Deprecated("please use controlsInteraction")
    var controlsShow: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) controlsShowChangeEvent.trigger(newValue)
    }

    var controlsInteractionChangeEvent = Event<ControlsInteraction>()
    /**
     * Starts at NONE. Setting SHOW twice fires once, and a later HIDE fires again.
     */
    var controlsInteraction: ControlsInteraction by Delegates.observable(ControlsInteraction.NONE) { _, oldValue, newValue ->
        if (oldValue != newValue) controlsInteractionChangeEvent.trigger(newValue)
    }

    var videoSwitchEvent = Event<Boolean>()
    var videoSwitch: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) videoSwitchEvent.trigger(newValue)
    }

    val vrModeChanged = Event<Boolean>()
    var vrMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) vrModeChanged.trigger(newValue)
    }

    val vrOverTheTopGone = Event<Boolean>()
    /**
     * The event fires on changes in both directions, not only when the value becomes false.
     */
    var vrOverTheTop: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) vrOverTheTopGone.trigger(newValue)
    }

    /**
     * Values sent through controlsInteractionChangeEvent; SCHEDULE_HIDE is a state of its own,
     * apart from HIDE.
     */
    enum class ControlsInteraction {
        NONE, SHOW, HIDE, SCHEDULE_HIDE
    }

    // multicam
    var multicamPagerTotal = 1
    val multicamPagerSelectedChange = Event<Int>()
    /**
     * The init block overwrites this from the constructor, which fires only if the given page
     * differs from 0. multicamPagerTotal is a plain var with no event, so nothing checks the
     * selection against it.
     */
    var multicamPagerSelected: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue) multicamPagerSelectedChange.trigger(newValue)
    }

    /**
     * Date(0) is the epoch start; nothing in this class reads or updates it.
     */
    var multicamTimeSpent = Date(0)

    val customOverlaySelectedTabChange = Event<Int>()
    var customOverlaySelectedTab: Int by Delegates.observable(0) { _, oldValue, newValue ->
        if (oldValue != newValue) customOverlaySelectedTabChange.trigger(newValue)
    }

    val contextualOverlayVisibilityChange = Event<Boolean>()

    var contextualOverlayVisibility: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) contextualOverlayVisibilityChange.trigger(newValue)
    }

    // tablet API
    val tabletOverlayActiveChange = Event<Boolean>()
    var tabletOverlayActive: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) tabletOverlayActiveChange.trigger(newValue)
    }
    /**
     * Carries no value and has no backing property; listeners only learn that the event happened.
     */
    val tabletOverlayAnimationEnd = Event<Unit>()

    // hdr implementation
    val hdrSettingsVisibleChange = Event<Boolean>()
    var hdrSettingsVisible: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue) hdrSettingsVisibleChange.trigger(newValue)
    }


    val hdrEnabledChange = Event<Boolean>()
    /**
     * Starts at true, so hdrEnabledChange fires first when HDR is turned off.
     */
    var hdrEnabled: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) hdrEnabledChange.trigger(newValue)
    }

    /**
     * Plain flags like this one, multistreamIsOpen and timelineIsOpen notify no one when written.
     */
    var chaptersIsOpen: Boolean = false


    /**
     * Looks the view up under root on every access. The result is null when root is null or the id
     * is absent. A view of another type under that id makes the cast throw.
     */
    val customOverlayView: AdditionalInfo?
        get() = findViewById(R.id.additionalInfo) as AdditionalInfo?

    var multistreamIsOpen: Boolean = false

    var timelineIsOpen: Boolean = false

    /**
     * Cleared to null in dispose() together with mediaPlayerCoverBitmap.
     */
    var touchDelta: PointF? = null

    // VR
    var vrModelLast: Boolean = false

    var vrModeLaunchedFromFullscreen: Boolean = false
    var vrCycle = false

    var cookieName: String? = null
    var mediaPlayerCoverBitmap: Bitmap? = null

    /**
     * A single instance for the service's lifetime; the init subscriptions force its active flag
     * to false.
     */
    val zoomMode = ZoomMode()

    /**
     * Not released by name in dispose(); it is reached only through the disposables list, like
     * zoomMode.
     */
    val chromecastDialogVisibleChange = Event<Unit>()

    /**
     * Property initializers run before this block, so every event already exists when these
     * assignments fire their callbacks.
     */
    init {
        this.multicamPagerTotal = multicamPagerTotal
        this.multicamPagerSelected = multicamPagerSelected
        // Assigned before playerSizeChange gets its subscriber, so the initial size never touches
        // zoomMode.
        this.playerSize = playerSize
        activityService.onViewCreated.subscribe(this) {
            this.root = it
        }
        activityService.onDestroyView.subscribe(this) {
            this.root = null
        }
        playerSizeChange.subscribe(this) {
            // Any change to a non-fullscreen size, such as fullscreen to inline, switches zoom
            // off. A change between two fullscreen sizes leaves zoom as it is.
            if (!it.isFullscreen) {
                zoomMode.active = false
            }
        }
        // Fires for both true and false, so opening or closing the tablet overlay both end zoom
        // mode.
        tabletOverlayActiveChange.subscribe(this) {
            zoomMode.active = false
        }

        // zoomMode and chromecastDialogVisibleChange are not disposed by name below; registering
        // them here is the only link dispose() has to them.
        this.disposables += zoomMode
        this.disposables += chromecastDialogVisibleChange
    }

    override fun dispose() {
        super.dispose()

        // Unsubscribing from the external ActivityService events stops view callbacks from writing
        // root after teardown. These calls come before the events themselves are disposed.
        activityService.onViewCreated.unsubscribe(this)
        activityService.onDestroyView.unsubscribe(this)
        playerSizeChange.unsubscribe(this)
        tabletOverlayActiveChange.unsubscribe(this)

        rootChange.dispose()
        vrButtonInteracted.dispose()
        playerSizeChange.dispose()
        currentVideoIdChange.dispose()
        settingsVisibilityChange.dispose()
        menuVisibilityChange.dispose()
        onChapterSelectedChange.dispose()
        shouldOpenWizardChange.dispose()
        isWizardFeatureEnabledChange.dispose()
        willPresentWizardEvent.dispose()
        modalDismissEvent.dispose()
        videoSwitchEvent.dispose()
        vrModeChanged.dispose()
        multicamPagerSelectedChange.dispose()
        contextualOverlayVisibilityChange.dispose()
        tabletOverlayAnimationEnd.dispose()
        hdrSettingsVisibleChange.dispose()
        hdrEnabledChange.dispose()
        customOverlaySelectedTabChange.dispose()
        tabletOverlayActiveChange.dispose()
        vrOverTheTopGone.dispose()
        // reset() runs before dispose() on the downloader.
        timelineBitmapDownloader.reset()
        timelineBitmapDownloader.dispose()
        timelineEnabledChangeEvent.dispose()
        controlsVisibilityStatusChangeEvent.dispose()
        controlsShowChangeEvent.dispose()
        controlsInteractionChangeEvent.dispose()
        tvSeekarFocusedChangeEvent.dispose()
        enhancedTimelineSelectedChangeEvent.dispose()
        enhancedTimelineDetailsVisibilityChangeEvent.dispose()
        videoDurationTimeChangeEvent.dispose()
        videoCurrentTimeChangeEvent.dispose()
        progressBarWidthChangeEvent.dispose()
        videoStartTimeChangeEvent.dispose()
        warningVisibleEvent.dispose()

        // Dropping these references lets the bitmap and touch point be collected once the service
        // is gone.
        mediaPlayerCoverBitmap = null
        touchDelta = null
    }
}
