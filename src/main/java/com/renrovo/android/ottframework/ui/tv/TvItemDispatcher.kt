/*
 * Routes a clicked link to a TV screen change or playback step according to its action. The router
 * handles navigation, dialogs, web links and login, and the presenter checks video before
 * playback. Any other action asks the presenter to select its last view. Subclasses still supply
 * whatever the base dispatcher leaves abstract.
 */
package com.renrovo.android.ottframework.ui.tv

import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.ui.base.screens.BaseItemDispatcher
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.presenter.TvBaseFeedPresenter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter

import org.kodein.di.Kodein

abstract class TvItemDispatcher(
    private val router: TvBaseFeedRouter<*>,
    private val iPresenter: ITvFeedPresenter,
    kodein: Kodein
) : BaseItemDispatcher(kodein) {

    /**
     * The cast runs on every access, so it throws ClassCastException if the injected presenter is
     * not a TvBaseFeedPresenter.
     */
    val presenter: TvBaseFeedPresenter<*, *, *>
        get() = iPresenter as TvBaseFeedPresenter<*, *, *>

    override fun processItemInternal(link: Link, item: Item?) {

        when (link.action) {
            LinkAction.RELOAD_PARENT -> router.reloadParent(link)
            LinkAction.FEED_OPEN -> router.openFeedFragment(link)
            LinkAction.FEED_OPEN_MODAL, LinkAction.FEED_FILTER_OPEN -> router.openDialogFragment(link)
            LinkAction.WEB_VIEW_OPEN -> router.openWebLink(link.url)
            // A null item makes this branch do nothing.
            LinkAction.PLAYER_OPEN -> item?.let {
                presenter.checkVideo(item, link)
            }
            LinkAction.LOGIN_OPEN -> router.openLogin()
            else -> {
                iPresenter.selectLastView()
            }
        }
    }
}
