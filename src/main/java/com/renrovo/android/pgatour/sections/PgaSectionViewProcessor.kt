/*
 * Picks the view holder that renders each feed section, its header and its footer for the PGA app.
 * Anything it does not recognise falls back to the framework's SectionViewHolderProcessor. Headers
 * and footers are chosen from the section's raw type string through PgaSectionTypeMappings. Body
 * holders are chosen from an integer view type, decoded by the PgaSectionTypeHelper passed in at
 * construction. Each override either builds a PGA holder over a freshly inflated layout or calls
 * super, so every unmatched case keeps the framework behaviour.
 */
package com.renrovo.android.pgatour.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.SectionType
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.feed.elements.CategoryViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.ItemViewProcessor
import com.renrovo.android.ottframework.ui.feed.elements.SectionViewHolderProcessor
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderAbstract
import com.renrovo.android.ottframework.ui.feed.elements.sections.SectionViewHolderEmpty
import com.renrovo.android.ottframework.ui.uicomponents.OnItemGestureListener
import com.renrovo.android.pgatour.R

class PgaSectionViewProcessor(
    itemViewProcessor: ItemViewProcessor,
    categoryViewProcessor: CategoryViewProcessor,
    stateModel: StateModel,
    pgaAppDisplayTypeHelper: PgaSectionTypeHelper
) : SectionViewHolderProcessor(itemViewProcessor, categoryViewProcessor, stateModel, pgaAppDisplayTypeHelper) {

    /**
     * Keeps the helper under its PgaSectionTypeHelper type so getSectionViewHolder can call
     * sectionType and sectionTypeFrameworkInt on it; the same object is also handed to the base
     * constructor.
     */
    private val pgaAppDisplayTypeHelper: PgaSectionTypeHelper
    init {
        this.pgaAppDisplayTypeHelper = pgaAppDisplayTypeHelper
    }

    /**
     * Only the schedule overlay footer gets a PGA holder: an empty holder over the section_footer
     * layout. Any other result of getByTag goes to the framework's footer handling.
     */
    override fun createFooterHolder(section: Section, footer: ViewGroup, feedClickListener: OnItemGestureListener): SectionViewHolderAbstract? {
        when(PgaSectionTypeMappings.getByTag(section.rawType)) {
            PgaSectionType.SCHEDULE_OVERLAY_FOOTER -> return SectionViewHolderEmpty(inflate(footer, R.layout.section_footer), feedClickListener, itemViewProcessor, categoryViewProcessor)
            else -> {}
        }
        return super.createFooterHolder(section, footer, feedClickListener)
    }

    /**
     * Schedule overlay headers and plain schedule headers share one holder class and the same
     * overlay layout. Calendar month headers get their own holder, and the leaderboard header
     * reuses the vertical list holder over section_list. Every other result of getByTag falls back
     * to super.
     */
    override fun createHeaderHolder(section: Section, header: ViewGroup, feedClickListener: OnItemGestureListener): SectionViewHolderAbstract? {
        when(PgaSectionTypeMappings.getByTag(section.rawType)) {
            PgaSectionType.SCHEDULE_OVERLAY_HEADER -> return PgaSectionViewHolderScheduleHeader(inflate(header, R.layout.section_header_schedule_overlay), feedClickListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.SCHEDULE_HEADER -> return PgaSectionViewHolderScheduleHeader(inflate(header, R.layout.section_header_schedule_overlay), feedClickListener, itemViewProcessor, categoryViewProcessor)

            PgaSectionType.CALENDAR_MONTH_HEADER -> return PgaSectionViewHolderCalendarHeader(inflate(header, R.layout.section_header_calendar_overlay), feedClickListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.LEADERBOARD_HEADER -> return PgaSectionViewHolderVertical(inflate(header, R.layout.section_list), feedClickListener, itemViewProcessor, categoryViewProcessor)
            else -> {}
        }
        return super.createHeaderHolder(section, header, feedClickListener)
    }

    /**
     * Decodes sectionTypeInt into a PgaSectionType and inflates the matching layout for a PGA
     * holder. Expandable menu and fullscreen sections are not built here. They are re-encoded as
     * the framework's MENU_EXPANDABLE and TEASER ints and passed to super, so they render with
     * framework holders; for example, a FULLSCREEN_SECTION int reaches super as the TEASER int.
     * Unmatched types go to super with the original int.
     */
    override fun getSectionViewHolder(sectionTypeInt: Int, parent: ViewGroup, gestureListener: OnItemGestureListener): SectionViewHolderAbstract {
        // Inflates a section layout against the parent without attaching it
        val inflateLayout = { layoutId: Int -> LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as ViewGroup }
        when (pgaAppDisplayTypeHelper.sectionType(sectionTypeInt)) {
            PgaSectionType.RAIL_ONLY_TITLE -> return SectionViewHolderRailOnlyTitle(inflateLayout(R.layout.section_rail_only_title), parent.context, gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.RAIL_FULL_HEADER -> return SectionViewHolderRailFullHeader(inflateLayout(R.layout.section_rail_full_header), parent.context, gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.MENU_VERTICAL_SECTION -> return PgaSectionViewHolderVerticalMenu(inflateLayout(R.layout.section_menu_vertical), gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.MENU_EXPANDABLE_SECTION -> return super.getSectionViewHolder(pgaAppDisplayTypeHelper.sectionTypeFrameworkInt(SectionType.MENU_EXPANDABLE), parent, gestureListener)
            PgaSectionType.FULLSCREEN_SECTION -> return super.getSectionViewHolder(pgaAppDisplayTypeHelper.sectionTypeFrameworkInt(SectionType.TEASER), parent, gestureListener)
            PgaSectionType.VERTICAL_SECTION -> return PgaSectionViewHolderVertical(inflateLayout(R.layout.section_list), gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.TABBED_SECTION -> return PgaSectionViewHolderTabbed(inflateLayout(R.layout.section_tabbed_list), gestureListener, itemViewProcessor, categoryViewProcessor)
            // Schedule overlay rows use the same holder class as VERTICAL_SECTION, and only the
            // inflated layout differs (section_overlay_list instead of section_list).
            PgaSectionType.SCHEDULE_OVERLAY_ROWS -> return PgaSectionViewHolderVertical(inflateLayout(R.layout.section_overlay_list), gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.SCHEDULE_VERTICAL_SECTION -> return PgaSectionViewHolderScheduleVertical(inflateLayout(R.layout.section_list), gestureListener, itemViewProcessor, categoryViewProcessor)
            PgaSectionType.SCHEDULE_FILTERS -> return PgaSectionViewHolderFiltersVertical(inflateLayout(R.layout.section_filters_vertical), gestureListener, itemViewProcessor, categoryViewProcessor)
            // Leaderboard player lists also reuse the vertical holder, over their own
            // section_leaderboard_players layout.
            PgaSectionType.LEADERBOARD_PLAYERS -> return PgaSectionViewHolderVertical(inflateLayout(R.layout.section_leaderboard_players), gestureListener, itemViewProcessor, categoryViewProcessor)
            else -> {}
        }
        return super.getSectionViewHolder(sectionTypeInt, parent, gestureListener)
    }
}
