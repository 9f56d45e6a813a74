/*
 * Builds the ordered overlay menu from push data, settings and video capabilities, and announces
 * changes to the items, the selected index and the contextual track name through events. Settings
 * loads, push data changes, timeline toggles, multistream list changes and capability changes all
 * lead into refresh, which rebuilds the list and then restores or defaults the selection.
 * orientation is shared state, read from the activity configuration, that decides whether overlays
 * are opened and which analytics calls are made. dispose drops the subscriptions made in init,
 * using this instance as the owner key.
 */
package com.renrovo.divaandroidlib.services

import android.content.res.Configuration
import com.renrovo.divaandroidlib.events.Event
import com.renrovo.divaandroidlib.events.subscribeCompletion
import com.renrovo.divaandroidlib.logging.Logger
import com.renrovo.divaandroidlib.models.VideoDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.PushEngine.HARItemMode
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.services.PushEngine.PushService
import com.renrovo.divaandroidlib.services.providers.MultistreamProvider
import com.renrovo.divaandroidlib.utils.DivaHandlers
import com.renrovo.divaandroidlib.utils.Throttle
import kotlin.properties.Delegates

class MenuService(
        val settingsService: SettingsService,
        val pushService: PushService,
        val vocabularyService: VocabularyService,
        val stringResolverService: StringResolverService,
        val multistreamService: MultistreamService,
        val activityService: ActivityService,
        val uiService: UIService,
        val analyticOverlayService: AnalyticOverlayService,
        val isHighlightMode: Boolean
) {
    /**
     * The resolved position read by menuItemSelected; -1 until a non-empty menu has been built.
     */
    var _actualIndex = -1
    val handlers = DivaHandlers()
    val trottle = Throttle()
    var videoData: VideoDataModel? = null
    var orientation = 1

    // Only the setter is used: it updates _actualIndex while items are available
    var actualIndex: Int = -1
        set(value) {
            // Example: with _actualIndex at -1 and no items, setting 0 leaves -1, which is why
            // refresh checks _actualIndex >= 0 before indexing.
            if (value != _actualIndex && items.any()) {
                _actualIndex = value
            }
        }
    /**
     * These events fire only from the observable delegates below, after a real change, and are
     * disposed in dispose.
     */
    val itemsChange: Event<List<MenuItem>> = Event()
    val indexSelectedChange: Event<Int?> = Event()
    val xrayTrackNameChange: Event<String?> = Event()
    var items: List<MenuItem> by Delegates.observable(emptyList()) { _, old, new ->
        // MenuItem equality is by id alone, so the items' full texts are compared: a changed
        // title, tag or link under the same id is a change too.
        if (old.map { it.toString() } != new.map { it.toString() }) {
            Logger.debug("items: ${old.map { it.title }.joinToString(", ")} => ${new.map { it.title }.joinToString(", ")}")
            itemsChange.trigger(new)
            // track the menu opening when the first items arrive in portrait or with the tablet overlay active
            if (old.isEmpty() && new.isNotEmpty() && (orientation == Configuration.ORIENTATION_PORTRAIT || uiService.tabletOverlayActive)) {
                analyticOverlayService.trackMenuOpen()
            }
        }
    }
    /**
     * Reassigning the same index triggers nothing; null means no explicit selection, which refresh
     * answers by defaulting to the first item.
     */
    var indexSelected: Int? by Delegates.observable<Int?>(null) { _, old, new ->
        if (old != new) {
            Logger.debug("indexSelected moving from $old to $new")
            indexSelectedChange.trigger(new)
        }
    }
    /**
     * Set by refresh from the first contextual push item; null when there is none.
     */
    var xrayTrackName: String? by Delegates.observable<String?>(null) { _, old, new ->
        if (old != new) {
            xrayTrackNameChange.trigger(new)
        }
    }

    init {
        // Each subscription passes this as owner so dispose can remove it with the same key.
        settingsService.settingsLoaded().subscribe(this) {
            refresh()
        }

        pushService.overlayTrackMenu.dataChange.subscribe(this) { refresh() }
        pushService.timelineEnabledChanged.subscribeCompletion(this) { refresh() }
        multistreamService.videoListModelChange.subscribe(this) { refresh() }

        // When onConfigurationChanged is null, orientation is refreshed only by refresh or by menu
        // visibility changes.
        activityService.onConfigurationChanged?.subscribe(this) { conf ->
            orientation = conf.orientation
            // ask to track analytics
            trackAnalitics()
        }

        // When currentConfiguration is null, neither the open nor the close tracking runs.
        uiService.menuVisibilityChange.subscribe(this) { visible ->
            // take the orientation from the current configuration before tracking
            activityService.currentConfiguration?.let {
                orientation = it.orientation
                if(visible) {
                    trackAnalitics()
                } else {
                    analyticOverlayService.trackClose()
                }
            }
        }
    }

    fun dispose() {
        // Clearing the items before disposing itemsChange lets listeners receive the empty menu,
        // because a non-empty old list differs in text from an empty one.
        items = emptyList()
        itemsChange.dispose()
        indexSelectedChange.dispose()
        xrayTrackNameChange.dispose()
        settingsService.settingsLoaded().unsubscribe(this)

        pushService.overlayTrackMenu.dataChange.unsubscribe(this)
        pushService.timelineEnabledChanged.unsubscribe(this)
        multistreamService.videoListModelChange.unsubscribe(this)
        activityService.onConfigurationChanged?.unsubscribe(this)
        uiService.menuVisibilityChange.unsubscribe(this)

        handlers.dispose()
    }

    /**
     * Uses _actualIndex, not indexSelected. With 3 items, _actualIndex -1 returns items[0] and 5
     * returns null.
     */
    val menuItemSelected: MenuItem?
        get() {
            if (items.count() == 0){
                return null
            }

            var zero = _actualIndex
            if (zero <= 0) {
                zero = 0
            }
            if (zero >= items.count()) {
                return null
            }
            return items[zero]
        }

    fun receiveVideoData(old: VideoDataModel?, videoData: VideoDataModel) {
        this.videoData = videoData
        // Capabilities gate data panels and commentary, so only a change in them forces a rebuild;
        // with old null, a rebuild happens unless the new capabilities are null as well.
        if (old?.capabilities != videoData.capabilities) {
            refresh()
        }
    }

    fun refresh() {
        // Orientation is updated first so the overlay opening at the end of refresh uses the
        // current value.
        this.activityService.currentConfiguration?.let { this.orientation = it.orientation }
        xrayTrackName = pushService.overlayTrackMenu.data?.firstOrNull { e -> e.mode == HARItemMode.CONTEXTUAL }?.let { HARItemUtils.parseTrackName(it.navigationLink) }
        // for contextual item we need to open iframe immediately and track it
        pushService.overlayTrackMenu.data?.firstOrNull { e -> e.mode == HARItemMode.CONTEXTUAL }?.let {
            // The contextual item is never added to items; instead, each refresh that still finds
            // one opens it right away as a contextual overlay.
            val itm = MenuItem(it.id, it.title, it.trackingId, MenuItemType.DATA_OVERLAY, it.navigationLink, 0L)
            analyticOverlayService.openOverlay(itm, isContextual = true)
        }

        // Missing capabilities or a null dataPanels flag count as enabled.
        val itemsFromHAR = if (videoData?.capabilities?.dataPanels ?: true) {
            pushService.overlayTrackMenu.data?.filter { e -> e.mode != HARItemMode.CONTEXTUAL }?.map { MenuItem(it.id, it.title,it.trackingId,MenuItemType.DATA_OVERLAY, it.navigationLink, 0L) }
                    ?: emptyList()
        } else {
            emptyList()
        }

        // multistream
        val wordTag = MultistreamProvider.videoListFrom(settingsService.settingData?.settingsVideoListModel)?.wordTag ?: ""
        // An empty word tag turns multistream off even when the multistream service has videos.
        val isMultistreamAvailable = wordTag.isNotEmpty() && multistreamService.videoListModel.any()

        val itemsFromVideoList = settingsService.settingData?.settingsVideoListModel?.items?.let {
            // This flag keeps the multistream entry to one with the fixed id D3_multistream; later
            // multistream components are dropped, and components with an empty word tag are
            // skipped.
            var multistreamAdded = false
            it.mapNotNull { videoListComponent ->
                if (videoListComponent.wordTag.isNotEmpty()) {
                    if (listOf(SettingsVideoListModel.Behaviours.MULTISTREAM_MULTIVIEW, SettingsVideoListModel.Behaviours.MULTISTREAM_SWITCH).contains(videoListComponent.behaviour)) {
                        if (isMultistreamAvailable && !multistreamAdded) {
                            multistreamAdded = true
                            MenuItem("D3_multistream", videoListComponent.wordTag, videoListComponent.analyticsTag, MenuItemType.MULTISTREAM, "", 0L, videoListComponent)
                        } else null
                    } else
                        MenuItem("D3_videolist_${videoListComponent.wordTag}", videoListComponent.wordTag,videoListComponent.analyticsTag, MenuItemType.VIDEO_LIST, "", videoListComponent.pollingInterval, videoListComponent)
                } else null
            }
        } ?: emptyList()

        val itemsFromCustomOverlayComponents = settingsService.settingData?.settingsCustomOverlayModel?.items?.let {
            it.mapNotNull { customOverlayComponent ->
                if (customOverlayComponent.feedUrl?.value.isNullOrEmpty() || customOverlayComponent.wordTag.isNullOrEmpty())
                    null
                else
                    MenuItem(customOverlayComponent.wordTag ?: "", customOverlayComponent.wordTag ?: "",customOverlayComponent.analyticsTag?.let { if (it.isNotEmpty()) it else "customOverlay" } ?: "customOverlay", MenuItemType.CUSTOM_OVERLAY, customOverlayComponent.feedUrl?.value ?: "", pollingInterval=customOverlayComponent.pollingInterval?.toMilliseconds() ?: 0L)
            }
        } ?: emptyList()

        // Commentary needs three things: the commentary capability true or unknown, commentary
        // enabled in settings (off when settings are missing), and push data present.
        val itemsFromPlayByPlay : List<MenuItem> = if ((videoData?.capabilities?.commentary ?: true) && (settingsService.settingData?.behaviour?.isCommentaryEnabled ?: false) && pushService.hasData)  listOf(MenuItem("d3_commentary", "diva_playbyplay", "commentary", MenuItemType.COMMENTARY_OVERLAY, "", 0L)) else emptyList()

        val itemsFromECommerce: List<MenuItem> = settingsService.settingData?.settingsECommerceModel?.let {
            // The e-commerce entry is left out in highlight mode.
            if(it.companionEnabled && !isHighlightMode)
                return@let listOf(MenuItem(it.wordTag,it.wordTag,it.analyticsTag,MenuItemType.ECOMMERCE,it.feedUrl, 0L))
            else
                return@let emptyList<MenuItem>()
        } ?: kotlin.run {
            emptyList<MenuItem>()
        }

        // Captured before items is replaced, so the selection can be found again by id in the new
        // list.
        val actualSelected: MenuItem? = indexSelected?.let { items.getOrNull(it) }

        // Highlight mode shows at most the commentary entry.
        items = if (isHighlightMode) {
            itemsFromPlayByPlay
        } else {
            // This concatenation order fixes the indices used by indexSelected and _actualIndex.
            itemsFromPlayByPlay + itemsFromHAR + itemsFromVideoList + itemsFromECommerce + itemsFromCustomOverlayComponents
        }

        // With no previous selection, index 0 is proposed; the setter ignores it if the menu is
        // empty.
        if (actualSelected == null) {
            actualIndex = 0
            // call trottled the function to open iframe
            if (items.any() && _actualIndex >= 0) {
                val itm = items[_actualIndex]
                // The orientation is checked inside the block, so it is read when trottle runs it,
                // not when refresh queued it.
                trottle.throttle(1000) {
                    // call open iframe just if we are in portrait
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        analyticOverlayService.openOverlay(itm)
                    }
                }
            }
        } else {
            // If the previously selected item disappeared, indexOf gives -1 and the selection
            // falls back to 0.
            val idx = items.indexOf(actualSelected)
            this.indexSelected = if (idx != -1) idx else 0
        }
    }

    /*
        Selects on the main thread the item with the given id and optionally tracks it
    */
    fun selectFromID(id: String, tracking: Boolean = true) {
        // Posted to the main thread, so the lookup sees items as they are when it runs; an unknown
        // id does nothing.
        DivaHandlers.main.post {
            items.firstOrNull { itm -> itm.id == id }?.let {
                this.indexSelected = items.indexOf(it)
                if(tracking) {
                    // Only the tracking call passes false; no other argument path is used here.
                    analyticOverlayService.overlayTrackEvents(it, false)
                }
            }
        }
    }

    // Tracks the menu opening and the selected overlay in portrait, the closing in landscape
    fun trackAnalitics() {
        // A null selection counts as the first item. Orientations other than portrait and
        // landscape trigger nothing, as does an empty menu.
        val index : Int = indexSelected ?: 0
        if (index !=-1 && index < items.count()){
            when(orientation) {
                Configuration.ORIENTATION_PORTRAIT -> {
                    items[index].let {
                        analyticOverlayService.trackMenuOpen()
                        analyticOverlayService.openOverlay(it)
                    }
                }
                Configuration.ORIENTATION_LANDSCAPE -> {
                    analyticOverlayService.trackClose()
                }
            }
        }
    }
}
