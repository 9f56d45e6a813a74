/*
 * Presents a pager of feed pages built from the navigation menu. Every state change reloads the
 * menu, and the menu helper turns the returned sections into pages for the adapter. A page change
 * notifies the old and new feed views, updates the title and reloads the new page's feed if its
 * URL is reported expired. Titles arrive separately through the helper's titles stream, subscribed
 * in registerBus.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.content.Intent
import android.support.v4.app.Fragment
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.MenuInteractor
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.ottframework.ui.base.screens.view.FeedPlaceholderFragment
import com.renrovo.android.ottframework.ui.base.screens.view.PagerEventListener

import io.reactivex.disposables.Disposable

import org.kodein.di.generic.M
import org.kodein.di.generic.instance

/*
 * Attach to listen for navigation menu and display Pages.
 */
open class BasePagerPresenter(
        view: BasePagerView,
        pagerRouter: BaseFeedRouter<*>
)
    : BasePresenter<BasePagerView, BasePagerPresenter, BaseFeedRouter<*>>(view, pagerRouter) {

    private val feedInteractor: FeedInteractor by instance()
    private val translator: Translator by instance()
    private val menuInteractor: MenuInteractor by instance()
    private val pagerMenuHelper: PagerMenuHelper by instance()
    private val pagerFragmentFactory: PagerFragmentFactory by instance()
    private val stateModel: StateModel by instance()

    /**
     * Resolved with this presenter's own router and view as arguments, so link clicks and rate-app
     * results are dispatched for this screen.
     */
    private val itemDispatcher: ItemDispatcher by instance(arg = M<BaseFeedRouter<*>, BaseView<*, *, *>>(pagerRouter, view))

    private val rateAppDialogInteractor: RateAppDialogInteractor by instance()

    val adapter: PagerFragmentsAdapter
    private val stateChangesDisposable: Disposable

    /**
     * Index of the current page; onPageChanged compares against it to decide whether select and
     * deselect callbacks fire.
     */
    var pageToSelect = 0

    init {
        // Every state change triggers a fresh menu load; this subscription is kept outside
        // compositeDisposable and disposed explicitly in onDestroy.
        stateChangesDisposable = stateModel.stateChanges.subscribe { updatePages() }
        adapter = PagerFragmentsAdapter(view.requireFragmentManager(), pagerFragmentFactory, this::onFirstFragmentCreated)
    }

    protected open fun onFirstFragmentCreated(fragment: Fragment){

    }

    /**
     * The URL is passed through the translator before the expiry check, and the resulting
     * subscription is tracked in compositeDisposable.
     */
    private fun isFeedExpired(url: String, sectionsConsumer: ((Boolean) -> Unit)?) {
        compositeDisposable.add(feedInteractor.isFeedExpired(translator.apply(url))
                .subscribe(sectionsConsumer))
    }

    private fun showScreens(sections: List<Section>) {
        val pagePairs = pagerMenuHelper.convert(sections)

        adapter.pages = pagePairs
        // After the page list is replaced, the view is asked to reapply its selection against the
        // new list.
        view.reselectPage()
    }

    private fun updateFeedIfExpired(url: String, position: Int) {
        isFeedExpired(url) { isExpired ->
            if (isExpired) {
                // Only fragments implementing PagerEventListener are reloaded; for any other
                // fragment getFeedView returns null and nothing happens.
                val feedView = getFeedView(position)
                feedView?.reloadFeed()
            }
        }
    }

    private fun updateTitle() {
        view.setTitle(adapter.getTitle(pageToSelect))
    }

    fun checkDivaResult(data: Intent) {
        rateAppDialogInteractor.checkDivaResult(data, itemDispatcher)?.let { addDisposable(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        stateChangesDisposable.dispose()
    }

    open fun onLinkClick(link: Link, item: Item) {
        itemDispatcher.processItem(link, item)
    }

    fun onPageChanged(position: Int) {
        // Moving from page 0 to page 2 deselects page 0 and selects page 2; repeating position 2
        // skips both calls but still refreshes the title, the expiry check and the placeholder
        // load.
        if (pageToSelect != position) {
            getFeedView(pageToSelect)?.onDeselect()
            getFeedView(position)?.onSelect()
        }

        pageToSelect = position

        updateTitle()
        updateFeedIfExpired(adapter.getUrl(pageToSelect), pageToSelect)

        (adapter.getItem(pageToSelect) as? FeedPlaceholderFragment)?.loadFragment()
    }

    override fun registerBus() {
        super.registerBus()

        // Each titles emission replaces the adapter's titles, then reapplies the current page's
        // title.
        compositeDisposable.add(pagerMenuHelper.titles
                .subscribe { titles ->
                    adapter.updateTitles(titles)
                    updateTitle()
                })
    }

    fun switchToPage(item: Item) {
        // When no position is found for the item, nothing changes; otherwise the view switches,
        // the index is stored and the page is updated with the item.
        pagerMenuHelper.findPagePosition(item, adapter.pages)?.let { index ->
            view.switchToPage(index)
            pageToSelect = index

            val page = adapter.pages[pageToSelect]
            pagerMenuHelper.updatePage(adapter.getItem(index), item, page)
            updateTitle()
        }
    }

    private fun getFeedView(position: Int): PagerEventListener? {
        val fragment = adapter.getItem(position)
        return if (fragment !is PagerEventListener) null else fragment
    }

    fun updatePages() {
        // Errors are swallowed, so a failed menu load leaves the current pages in place.
        compositeDisposable.add(menuInteractor.getMenu(false)
                .subscribe(
                        { showScreens(it) },
                        { _ ->  }))
    }

    fun updateTitles() {
        // A refresh may return no disposable; the new titles reach the adapter through the titles
        // subscription set up in registerBus.
        pagerMenuHelper.refreshTitles()?.let { disposable -> compositeDisposable.add(disposable) }
    }
}
