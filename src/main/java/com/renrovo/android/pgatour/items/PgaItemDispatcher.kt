/*
 * Routes link actions from feed items to screens. A link whose raw type maps to a specific
 * PgaLinkType goes to a matching router call. An unmatched link goes to the base dispatcher,
 * except a player-open link with an item on a PlayVideoModalView, which that view checks itself.
 */
package com.renrovo.android.pgatour.items

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import org.kodein.di.Kodein

class PgaItemDispatcher(router: BaseFeedRouter<*>, view: BaseView<*, *, *>, kodein: Kodein)
    : ItemDispatcher(router, view, kodein) {

    override fun processItemInternal(link: Link, item: Item?) {
        val pgaLinkType = PgaLinkType.getByTag(link.rawType)

        // UNKNOWN and EMPTY both mean there is no app-specific route for this link.
        if (pgaLinkType == PgaLinkType.UNKNOWN || pgaLinkType == PgaLinkType.EMPTY) {
            // A player-open link is sent to the modal only when an item exists and the current
            // view is a PlayVideoModalView. In every other case it uses the base handling.
            if (item != null && link.action == LinkAction.PLAYER_OPEN && view is PlayVideoModalView) {
                view.checkVideo(item, link)
            } else
                super.processItemInternal(link, item)
        } else {
            processPgaLinkType(pgaLinkType, link, item)
        }
    }

    private fun processPgaLinkType(pgaLinkType: PgaLinkType, link: Link, item: Item?) {
        // Schedule, calendar and feed modals open for a result on the current view, while menu
        // modal, video modal and leaderboard open feed details. Any other PgaLinkType does nothing
        // here.
        when (pgaLinkType) {
            PgaLinkType.MENU_MODAL -> router.openFeedDetails(link, item)
            // Page navigation and onboarding need an item. Without one, the link is ignored.
            PgaLinkType.MENU_PAGE_NAVIGATE -> item?.let {
                router.openNavigationScreen(it)
            }
            PgaLinkType.OPEN_LOGIN_USER_ACTION -> router.openLogin()

            PgaLinkType.OPEN_ONBOARDING_USER_ACTION -> item?.let {
                router.openOnBoarding(false, it, link)
            }

            PgaLinkType.OPEN_SCHEDULE -> router.openFeedForResult(link, view)
            PgaLinkType.OPEN_CALENDAR -> router.openFeedForResult(link, view)

            PgaLinkType.FEED_OPEN_MODAL -> router.openFeedForResult(link, view)
            PgaLinkType.VIDEO_OPEN_MODAL -> router.openFeedDetails(link, item)
            PgaLinkType.OPEN_LEADERBOARD -> router.openFeedDetails(link, item)
            else -> {
            }
        }
    }

}
