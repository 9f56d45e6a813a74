/*
 * Chooses the view object that renders each feed Item: first by a PGA display tag, then by the
 * framework display type, and otherwise by the base processor. getItemView is the entry point. It
 * updates the separator state from the item's description, looks up the tag in
 * PgaDisplayTypeMappings, and dispatches to getPgaItemView or to the fallback when. Two flags,
 * kept across calls on one instance, make a menu separator depend on the items processed before
 * it, so the results depend on the order in which items arrive. Hidden menu entries and dropped
 * separators get the base class's unknownItem view instead.
 */
package com.renrovo.android.pgatour.items

import android.view.ViewGroup

import com.renrovo.android.ottframework.core.dto.DisplayType
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.items.ItemViewAbstract
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.items.leaderboard.PgaItemLeaderboardHeaderCell
import com.renrovo.android.pgatour.items.leaderboard.PgaItemLeaderboardHeaderHat
import com.renrovo.android.pgatour.items.leaderboard.PgaItemLeaderboardPlayerRow
import com.renrovo.android.pgatour.items.leaderboard.PgaLeaderboardButtonItem
import com.renrovo.android.pgatour.items.schedule.PgaItemCalendarCell
import com.renrovo.android.pgatour.items.schedule.PgaItemCalendarHeader
import com.renrovo.android.pgatour.items.schedule.PgaItemCalendarNavigate
import com.renrovo.android.pgatour.items.schedule.PgaItemCalendarTodayMonthHeader
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleCellFilter
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleFooter
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleHeader
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleHeaderFilter
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleOverlayHeader
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleOverlayRow
import com.renrovo.android.pgatour.items.schedule.PgaItemScheduleRow
import com.renrovo.android.pgatour.screens.panicmode.PanicMode

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PgaItemViewProcessor(kodein: Kodein) : ItemViewProcessor(kodein) {
    private val panicMode: PanicMode by instance()

    /**
     * Holds the description of the last item passed to getItemView. It starts empty, so the first
     * item always sees a blank predecessor.
     */
    private var previousItem = ""
    private var doubleSeparator: Boolean = false //This boolean value is used to manage the menu double separator
    private var panicModeSeparator: Boolean = false //This boolean value is used to manage the menu panicModeSeparator

    /**
     * Sets doubleSeparator when the previous description matches this one or was blank, then
     * records this description for the next call. Examples: previous "" gives true; previous
     * "Home" and current "Home" give true; previous "Home" and current "Help" give false. It runs
     * for every item, whatever type it resolves to.
     */
    private fun compareWithPreviousItemOrPreviousItemIsBlank(item: Item)  {
        doubleSeparator = previousItem == item.description || previousItem.isBlank()
        previousItem = item.description
    }

    /**
     * Each tag maps to one view class, but some classes serve several tags: both top editorial
     * tags, both ad sizes, and the three calendar navigation tags. Unlisted tags fall to
     * unknownItem.
     */
    private fun getPgaItemView(pgaDisplayType: PgaDisplayType, item: Item, rootView: ViewGroup, listener: OnItemGestureListener): ItemViewAbstract = when (pgaDisplayType) {
        PgaDisplayType.WATCH_NOW_TEASER_PAGE_ITEM -> PgaItemWatchNowTeaserPage(rootView, item, listener)
        PgaDisplayType.WATCH_NOW_TOP_EDITORIAL_PAGE_ITEM -> PgaItemTopEditorialPage(rootView, item, listener)
        PgaDisplayType.TOUR_TOP_EDITORIAL_PAGE_ITEM -> PgaItemTopEditorialPage(rootView, item, listener)
        PgaDisplayType.VIDEO_ITEM -> PgaItemViewVideo(rootView, item, listener)
        PgaDisplayType.MORE_VIDEOS_BUTTON_ITEM -> PgaItemMoreVideosButton(rootView, item, listener)
        PgaDisplayType.SMALL_AD_ITEM -> PgaItemAdFreewheel(rootView, item, listener)
        PgaDisplayType.MEDIUM_AD_ITEM -> PgaItemAdFreewheel(rootView, item, listener)
        PgaDisplayType.TOUR_ITEM -> ItemViewTour(rootView, item, listener)
        PgaDisplayType.FAVORITE_VIDEO -> ItemViewFavoriteVideo(rootView, item, listener)
        PgaDisplayType.MENU_SUB_ITEM -> PgaMenuSubitem(rootView, item, listener)
        PgaDisplayType.MENU_CELL -> {
            // A menu cell with a blank description is not drawn as a PgaMenuItem. Its blank
            // description also sets doubleSeparator for the next item.
            if (item.description.isBlank() == true) {
                super.unknownItem(rootView, item, listener)
            }
            else {
                PgaMenuItem(rootView, item, listener)
            }
        }
        PgaDisplayType.MENU_FOOTER_SUBSCRIBED -> PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_user_black)
        PgaDisplayType.MENU_CELL_SETTINGS -> {
            // Hiding a login or profile entry also sets panicModeSeparator. This makes the next
            // MENU_SEPARATOR processed an unknownItem as well.
            if (shouldHideMenuItem(item)) {
                panicModeSeparator = true
                super.unknownItem(rootView, item, listener)
            }
            else {
                PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_user_black)
            }
        }
        PgaDisplayType.MENU_CELL_FEED -> PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_info_black)
        PgaDisplayType.MENU_CELL_HELP -> PgaMenuItemHelp(rootView, item, listener)
        PgaDisplayType.MENU_SEPARATOR -> {
            // The panic flag is checked first and used up by exactly one separator. If both flags
            // are set, only the panic flag is cleared. doubleSeparator needs no reset, because it
            // is recomputed on every call from the separator's own description compared with the
            // item before it.
            when {
                panicModeSeparator -> {
                    panicModeSeparator = false
                    super.unknownItem(rootView, item, listener)
                }
                doubleSeparator -> super.unknownItem(rootView, item, listener)
                else -> PgaMenuItemSeparator(rootView, item, listener)
            }
        }
        PgaDisplayType.SCHEDULE_HEADER -> PgaItemScheduleHeader(rootView, item, listener)
        PgaDisplayType.SCHEDULE_TOPBAR_FILTER -> PgaItemScheduleHeaderFilter(rootView, item, listener)
        PgaDisplayType.SCHEDULE_OVERLAY_HEADER -> PgaItemScheduleOverlayHeader(rootView, item, listener)
        PgaDisplayType.SCHEDULE_OVERLAY_ROW -> PgaItemScheduleOverlayRow(rootView, item, listener)
        PgaDisplayType.SCHEDULE_ROW -> PgaItemScheduleRow(rootView, item, listener)
        PgaDisplayType.SCHEDULE_FOOTER -> PgaItemScheduleFooter(rootView, item, listener)
        PgaDisplayType.SCHEDULE_CELL_FILTER -> PgaItemScheduleCellFilter(rootView, item, listener)
		PgaDisplayType.LEADERBOARD_BUTTON -> PgaLeaderboardButtonItem(rootView, item, listener)
        PgaDisplayType.CALENDAR_TODAY_MONTH -> PgaItemCalendarTodayMonthHeader(rootView, item, listener)
        PgaDisplayType.CALENDAR_CURRENT -> PgaItemCalendarNavigate(rootView, item, listener)
        PgaDisplayType.CALENDAR_PREVIOUS -> PgaItemCalendarNavigate (rootView, item, listener)
        PgaDisplayType.CALENDAR_NEXT -> PgaItemCalendarNavigate(rootView, item, listener)
        PgaDisplayType.CALENDAR_HEADER -> PgaItemCalendarHeader(rootView, item, listener)
        PgaDisplayType.CALENDAR_CELL -> PgaItemCalendarCell(rootView, item, listener)
        PgaDisplayType.LEADERBOARD_HEADER_HAT -> PgaItemLeaderboardHeaderHat(rootView, item, listener)
        PgaDisplayType.LEADERBOARD_HEADER -> PgaItemLeaderboardHeaderCell(rootView, item, listener)
        PgaDisplayType.LEADERBOARD_PLAYER_ROW -> PgaItemLeaderboardPlayerRow(rootView, item, listener)
        else -> super.unknownItem(rootView, item, listener)
    }

    /**
     * Returns true only while panic mode is on and the item's first link has one of the two action
     * raw types. Later links are ignored, and null or empty links give false.
     */
    private fun shouldHideMenuItem(item: Item): Boolean =
            panicMode.isInPanicMode &&
                    !item.links.isNullOrEmpty() &&
                    (item.links[0].rawType == "d3:action:login:open" ||
                            item.links[0].rawType == "d3:action:profile:open")

    override fun getItemView(item: Item, rootView: ViewGroup, listener: OnItemGestureListener): ItemViewAbstract {
        // This must run before dispatch, so the separator branch compares against the item before
        // this one. It also runs for items that resolve through the fallback or the base class, so
        // those items count as predecessors too.
        compareWithPreviousItemOrPreviousItemIsBlank(item)
        val pgaDisplayType = PgaDisplayTypeMappings.getByTag(item.rawDisplayType)

        // The elvis only applies when the tag has no mapping. getPgaItemView always returns a
        // view, so a mapped tag never reaches the displayType branch, even when it ends in
        // unknownItem.
        return pgaDisplayType?.let { getPgaItemView(it, item, rootView, listener) } ?:
                when (item.displayType) {
                    DisplayType.MENU_CELL -> PgaMenuItem(rootView, item, listener)
                    DisplayType.MENU_FOOTER_SUBSCRIBED -> PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_user_black)
                    DisplayType.MENU_CELL_SETTINGS -> PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_settings_black)
                    DisplayType.MENU_CELL_FEED -> PgaMenuItemWithIcon(rootView, item, listener, R.drawable.ic_info_black)
                    DisplayType.RATE_DIALOG, DisplayType.FEEDBACK_DIALOG, DisplayType.THANKS_DIALOG -> PgaItemDialog(rootView, item, listener)
                    else -> super.getItemView(item, rootView, listener)
                }
    }
}
