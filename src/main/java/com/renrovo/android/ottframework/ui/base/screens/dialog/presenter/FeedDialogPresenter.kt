/*
 * Shows a feed inside a dialog: the presenter loads the feed for a translated URL, preloads it,
 * draws its sections and restarts a refresh timer whose ticks reload the feed while the bus is
 * registered. Clicking an item sends the item and link back to the dialog's target fragment
 * through onActivityResult, then dismisses the dialog. setUrl must come before getFeed, which
 * returns early while the URL is null.
 */
package com.renrovo.android.ottframework.ui.base.screens.dialog.presenter

import android.content.Intent
import android.support.v4.app.Fragment

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.FeedRefreshTimer
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.dialogs.presenter.BaseDialogPresenter
import com.renrovo.android.ottframework.ui.base.screens.dialog.router.FeedDialogRouter
import com.renrovo.android.ottframework.ui.base.screens.dialog.view.FeedDialogView

import org.kodein.di.KodeinAware
import org.kodein.di.android.support.closestKodein
import org.kodein.di.generic.instance

class FeedDialogPresenter(view: FeedDialogView) :
        BaseDialogPresenter<FeedDialogView, FeedDialogRouter>(view),
        KodeinAware {

    override val kodein by closestKodein(view)

    private val feedInteractor: FeedInteractor by instance()
    private val feedRefreshTimer: FeedRefreshTimer by instance()
    private val translator: Translator by instance()

    private val preloadFeedInteractor: PreloadFeedInteractor by instance()

    private var url: String? = null
    /**
     * Records whether sections have already reached the adapter, so later loads redraw only when
     * the feed is marked new.
     */
    private var drawFeed: Boolean = false

    init {
        drawFeed = false
        // The cast and !! throw if the view has no activity attached or it is not a BaseActivity.
        router = FeedDialogRouter((view.activity as BaseActivity?)!!)
    }

    private fun delegateOnClick(item: Item, link: Link?, targetFragment: Fragment) {
        // A CLOSE link delivers no result, but onClick still dismisses the dialog.
        if (link?.action == LinkAction.CLOSE) {
            return
        }
        // Hands the selected item and link back to the fragment that opened the dialog
        val intent = Intent()
        intent.putExtra("ITEM", item)
        intent.putExtra("LINK", link)
        targetFragment.onActivityResult(FeedDialogView.REQUEST_CODE, FeedDialogView.RESULT_CODE, intent)
    }

    private fun loadFeed(forceUpdate: Boolean) {
        // Timer ticks call this directly, bypassing getFeed's null check, so url must be set by
        // then or url!! throws.
        compositeDisposable.add(feedInteractor.getFeed(translator.apply(url!!), forceUpdate)
                .subscribe({ onFeedLoaded(it) }, { onFeedError(it) }))
    }

    private fun onFeedError(e: Throwable) {
        processErrorOccurred(e)
        view.hideLoading()
    }

    private fun onFeedLoaded(feed: Feed) {
        preloadFeedInteractor.preloadFeed(feed)
        viewFeed(feed.sections, feed.isNew)
        // The timer restarts after every successful load, so each tick leads to another load and
        // another restart.
        feedRefreshTimer.start(feed.metadata.refreshInterval)
    }

    private fun viewFeed(sections: List<Section>, newFeed: Boolean) {
        // For example, the first load draws the sections, but a later load with isNew false only
        // hides the loading indicator.
        if (!drawFeed || newFeed) {
            drawFeed = true
            view.updateAdapter(sections)
        }
        view.hideLoading()
    }

    fun getFeed(forceUpdate: Boolean) {
        if (url == null) return
        view.showLoading()
        loadFeed(forceUpdate)
    }

    fun onClick(item: Item, link: Link?) {
        val fragment = view.targetFragment

        if (fragment != null) {
            delegateOnClick(item, link, fragment)
            // Without a target fragment, nothing is delivered and the dialog stays open.
            view.dismiss()
        }
    }

    override fun registerBus() {
        super.registerBus()
        compositeDisposable.add(feedRefreshTimer
                .observable
                .subscribe { loadFeed(false) })
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    override fun unregisterBus() {
        // Stops the timer so no more reloads are triggered after unregistering.
        feedRefreshTimer.stop()
        super.unregisterBus()
    }
}
