/*
 * Turns menu and overlay interactions in the player into analytics open and close events sent to
 * AnalyticService, with each open paired with at most one close. Boolean flags for the menu,
 * overlay and contextual state gate every report. The last opened overlay and the last contextual
 * overlay are kept as AnalyticOverlayDataModel records. Their time_spent first holds the start
 * time in milliseconds and is replaced by the elapsed time on close. Callers usually go through
 * overlayTrackEvents, which closes the current overlay before opening the next, and trackClose,
 * which closes the overlay and then the menu.
 */
package com.renrovo.divaandroidlib.services

import com.renrovo.divaandroidlib.Commons
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.models.AnalyticOverlayDataModel
import com.renrovo.divaandroidlib.models.settings.SettingsVideoListModel
import com.renrovo.divaandroidlib.services.PushEngine.HARItemMode
import com.renrovo.divaandroidlib.services.PushEngine.HARItemUtils
import com.renrovo.divaandroidlib.services.PushEngine.OverlayTrackMenu
import com.renrovo.divaandroidlib.ui.PlayerSizes

class AnalyticOverlayService(

        var analyticService: AnalyticService,
        var uiService: UIService,
        var activityService: ActivityService) : DivaService {

    override var disposables: List<Disposable> = listOf()

    /**
     * Holds the last full-screen or commentary overlay opened and is cleared once its close is
     * reported, so a typed record here means a close is still pending.
     */
    var overlayTrackLast: AnalyticOverlayDataModel? = null
    /**
     * Last contextual overlay stored by openOverlay with isContextual true; its open is reported
     * only through trackContextualOpen.
     */
    var contextualOverlayTrackLast: AnalyticOverlayDataModel? = null

    /**
     * Each track method checks its flag before reporting and then flips it, which keeps the same
     * open or close from being sent twice in a row.
     */
    var isMenuOpen: Boolean = false
    var isOverlayOpen: Boolean = false
    var isContextualOpen: Boolean = false

    /**
     * Recomputed on every read from the device type and the current orientation: true for a phone
     * in portrait or a non-phone device in landscape, the cases where trackMenuEvents treats the
     * menu as visible.
     */
    var menuCouldBeVisible: Boolean = false
        get() {
            return (
                    (Commons.Android.isSmartPhone(activityService.activity) && activityService.currentOrientation == ActivityService.DisplayOrientation.PORTRAIT) ||
                            (!Commons.Android.isSmartPhone(activityService.activity) && activityService.currentOrientation == ActivityService.DisplayOrientation.LANDSCAPE)
                    )
        }

    /**
     * Data overlays use the track name parsed from the navigation link, or the title when parsing
     * gives null. Commentary gets an empty id. Other items use their analytics tag, or
     * item.type.toString() when the tag is empty.
     */
    private fun getOverlayId(item: MenuItem): String {
        return if (item.type == MenuItemType.DATA_OVERLAY) HARItemUtils.parseTrackName(item.navigationLink) ?: item.title else if (item.type == MenuItemType.COMMENTARY_OVERLAY) "" else if (item.analyticsTag.isNotEmpty()) item.analyticsTag else item.type.toString()
    }

    /**
     * Reports only when no overlay is marked open, so a second open without a close is dropped.
     */
    private fun trackOverlayOpen(overlayTrackLast: AnalyticOverlayDataModel) {
        if (!isOverlayOpen) {
            analyticService.trackOverlayOpen(overlayTrackLast)
            isOverlayOpen = true
        }
    }

    fun trackOverlayClose(overlayTrackLast: AnalyticOverlayDataModel) {
        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticService.trackOverlayClose(overlayTrackLast)
        }
    }

    fun closeMenu() {
        if (isMenuOpen) {
            analyticService.trackMenuClose()
            isMenuOpen = false
        }
    }

    /**
     * Finishes the tracked overlay by turning its stored start time into milliseconds spent, then
     * reports a commentary close or a normal close by type and drops the record. For example, a
     * start of 1000 and a clock of 6500 leave time_spent at 5500, which trackCommentaryClose
     * reports as 5 seconds.
     */
    fun closeOverlay() {
        if (overlayTrackLast != null && overlayTrackLast?.overlay_type != null) {
            val millisecondsSpent = System.currentTimeMillis().toInt() - overlayTrackLast!!.time_spent
            overlayTrackLast?.time_spent = millisecondsSpent

            if (overlayTrackLast?.overlay_type == MenuItemType.COMMENTARY_OVERLAY) {
                trackCommentaryClose(millisecondsSpent)
                overlayTrackLast = null
            } else {
                trackOverlayClose(overlayTrackLast!!)
                overlayTrackLast = null
            }
        } else {
            overlayTrackLast = AnalyticOverlayDataModel()
        }
    }

    /**
     * Turns the contextual start time into elapsed milliseconds and reports the close, but only
     * while a contextual open is marked; the record itself stays stored.
     */
    fun closeContextualOverlay() {
        contextualOverlayTrackLast?.let {
            if (isContextualOpen) {
                it.time_spent = System.currentTimeMillis().toInt() - it.time_spent
                trackContextualClose()
            }
        }
    }

    /**
     * Drops both tracked records after the base disposal.
     */
    override fun dispose() {
        super.dispose()
        overlayTrackLast = null
        contextualOverlayTrackLast = null
    }

    /**
     * Builds a record for a menu item and starts tracking it, and tracks nothing while the player
     * is embedded windowed. Contextual items are only stored in contextualOverlayTrackLast, with
     * no report. Other items replace overlayTrackLast and report an open unless one is already
     * marked open.
     */
    fun openOverlay(item: MenuItem, isContextual: Boolean = false) {
        if (this.uiService.playerSize == PlayerSizes.EMBEDDED_WINDOWED) {
            return
        }

        val overlayTrack = AnalyticOverlayDataModel()
        overlayTrack.overlay_type = item.type
        if (item.type == MenuItemType.DATA_OVERLAY) {
            overlayTrack.overlay_id = getOverlayId(item)

        } else if (item.type == MenuItemType.COMMENTARY_OVERLAY) {
            // Commentary keeps only its type and start time and returns early; its close is
            // reported through trackCommentaryClose.
            overlayTrack.time_spent = System.currentTimeMillis().toInt()
            overlayTrackLast = overlayTrack
            trackCommentaryOpen()
            return
        } else {
            overlayTrack.overlay_id = getOverlayId(item)
        }

        if (item.type != MenuItemType.COMMENTARY_OVERLAY) {
            // Contextual items are labelled mobileContextual and contextual; all others are
            // labelled fullVideo and default.
            overlayTrack.overlay_template = if (isContextual) "mobileContextual" else "fullVideo"
            overlayTrack.overlay_mode = if (isContextual) "contextual" else "default"
        }
        // Start time in milliseconds; closeOverlay and closeContextualOverlay subtract it from the
        // clock to get the time spent.
        overlayTrack.time_spent = System.currentTimeMillis().toInt()
        if (isContextual) {
            contextualOverlayTrackLast = overlayTrack
        } else {
            overlayTrackLast = overlayTrack
            trackOverlayOpen(overlayTrack)
        }
    }

    /**
     * Tracks opening a video list entry as a MULTISTREAM overlay and ignores a null entry. The id
     * is the entry's analytics tag, or its wordTag when the tag is empty.
     */
    fun openOverlay(videolist: SettingsVideoListModel.ItemModel?) {
        if (videolist == null) {
            return
        }

        val overlayTrack = AnalyticOverlayDataModel()
        overlayTrack.overlay_type = MenuItemType.MULTISTREAM
        overlayTrack.overlay_id = if (videolist.analyticsTag.isNotEmpty()) videolist.analyticsTag else videolist.wordTag
        overlayTrack.overlay_template = "fullVideo"
        overlayTrack.overlay_mode = "default"
        overlayTrack.time_spent = System.currentTimeMillis().toInt()
        overlayTrackLast = overlayTrack
        // This overload reports directly, without checking isOverlayOpen; it sets the flag so that
        // closeOverlay reports the close.
        analyticService.trackOverlayOpen(overlayTrackLast!!)
        isOverlayOpen = true
    }

    /**
     * Closing first means the previous overlay's close and elapsed time are reported before the
     * new open.
     */
    fun overlayTrackEvents(item: MenuItem, isContextual: Boolean = false) {
        closeOverlay()
        openOverlay(item, isContextual)
    }

    /**
     * Only the first contextual item is used.
     */
    fun storeContextualData(overlayTrackMenu: OverlayTrackMenu) {
        // Null data, or data with no contextual entry, leaves the contextual record unchanged. The
        // found entry is wrapped as a DATA_OVERLAY item, so its id comes from the parsed
        // navigation link.
        overlayTrackMenu.data?.find { o -> o.mode == HARItemMode.CONTEXTUAL }
                ?.let { contextual ->
                    val overlay = MenuItem(contextual.id, contextual.title, contextual.trackingId, MenuItemType.DATA_OVERLAY, contextual.navigationLink, 0)
                    openOverlay(overlay, true)
                }
    }

    fun trackClose() {
        closeOverlay()
        closeMenu()
    }

    /**
     * Integer division truncates to whole seconds, so 5999 ms is reported as "5".
     */
    fun trackCommentaryClose(millisecondsSpent: Int) {
        val secondsSpent = millisecondsSpent / 1000

        if (isOverlayOpen) {
            isOverlayOpen = false
            analyticService.trackCommentaryClose(secondsSpent.toString())
        }
    }

    /**
     * Shares isOverlayOpen with normal overlays, so no commentary open is reported while another
     * overlay is marked open.
     */
    fun trackCommentaryOpen() {
        if (!isOverlayOpen) {
            analyticService.trackCommentaryOpen()
            isOverlayOpen = true
        }
    }

    /**
     * Reports only when a contextual record is stored; together with trackContextualOpen, the flag
     * keeps contextual opens and closes alternating.
     */
    fun trackContextualClose() {
        if (isContextualOpen && contextualOverlayTrackLast != null) {
            analyticService.trackOverlayClose(contextualOverlayTrackLast!!)
            isContextualOpen = false
        }

    }

    fun trackContextualOpen() {
        if (!isContextualOpen && contextualOverlayTrackLast != null) {
            analyticService.trackOverlayOpen(contextualOverlayTrackLast!!)
            isContextualOpen = true
        }

    }

    /**
     * Click reports are sent on every call, with no state check.
     */
    fun trackMenuClick() {
        analyticService.trackMenuClick()
    }

    fun trackMenuClose() {
        if (isMenuOpen) {
            analyticService.trackMenuClose()
            isMenuOpen = false
        }
    }

    fun trackMenuCloseClick() {
        analyticService.trackMenuCloseClick()
    }

    /**
     * When the menu can be visible, an unopened menu with at least one item is reported as open,
     * and an open menu is closed together with its overlay, overlay first. When the menu cannot be
     * visible, nothing is reported.
     */
    fun trackMenuEvents(items: List<MenuItem>) {

        if (menuCouldBeVisible && !isMenuOpen && items.size > 0) {
            trackMenuOpen()
        } else if (menuCouldBeVisible && isMenuOpen) {
            closeOverlay()
            closeMenu()
        }
    }

    /**
     * Reports the click with the same id that openOverlay would give this item.
     */
    fun trackMenuItemClick(item: MenuItem) {
        val overlayId = getOverlayId(item)
        analyticService.trackMenuItemClick(overlayId)
    }

    fun trackMenuOpen() {
        if (!isMenuOpen) {
            analyticService.trackMenuOpen()
            isMenuOpen = true
        }
    }

}
