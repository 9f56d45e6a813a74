/*
 * Loads a feed for a TV screen from a URL, keeps its sections and answers questions about what
 * they contain. getFeed passes url through the translator to the feed interactor, preloads the
 * result and hands it to viewFeed, which stores the sections in filteredSections and updates the
 * view; the query methods read that stored list. Gestures go to itemDispatcher, and video check
 * results lead to the Diva player, a login flow or an error dialog. Subscriptions collect in
 * compositeDisposable, and url must be set before getFeed or updateFeedIfExpired, since both
 * dereference it with !!.
 */
package com.renrovo.android.ottframework.ui.tv.screens.baseFeed.presenter

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.OpenDiva
import com.renrovo.android.ottframework.core.interactors.OpenSubscribe
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import com.renrovo.android.ottframework.core.interactors.VideoCheckError
import com.renrovo.android.ottframework.core.interactors.VideoCheckResult
import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.ui.tv.ITvFeedPresenter
import com.renrovo.android.ottframework.ui.tv.TvItemDispatcher
import com.renrovo.android.ottframework.ui.tv.screens.base.presenter.TvBasePresenter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.view.TvBaseFeedView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import org.kodein.di.generic.instance

abstract class TvBaseFeedPresenter<V: TvBaseFeedView<V, P, Rt>, P: TvBaseFeedPresenter<V, P, Rt>, Rt: TvBaseFeedRouter<*>>(view: V, router: Rt)
    : TvBasePresenter<V, P, Rt>(view, router), ITvFeedPresenter {

    /**
     * Kodein resolves each dependency lazily, on first access.
     */
    private val feedInteractor: FeedInteractor by instance()
    private val analyticsHelper: AnalyticsHelper by instance()
    private val translator: Translator by instance()
    private val divaConfigurationFactory: DivaConfigurationFactory by instance()
    private val preloadFeedInteractor: PreloadFeedInteractor by instance()
    private val videoChecker: VideoChecker by instance()
    private val appDisplayTypeHelper: AppDisplayTypeHelper by instance()

    private var isUrlChanged = false
    /**
     * Any assignment sets isUrlChanged, even one that repeats the current value.
     */
    var url: String? = null
        set(value) {
            isUrlChanged = true
            field = value
        }
    protected lateinit var itemDispatcher: TvItemDispatcher
    /**
     * Holds the last shown feed's sections; empty until the first successful load, so isLoaded and
     * reloadFeed use it as a "has shown a feed" flag.
     */
    private var filteredSections: List<Section> = emptyList()
    var isPageSelected: Boolean = false
    var isPagerScreen: Boolean = true

    /**
     * Asks whether the cached feed for the translated url has expired; the subscription joins
     * compositeDisposable so dispose cancels it.
     */
    private fun isFeedExpired(sectionsConsumer: ((Boolean) -> Unit)?) {
        compositeDisposable.add(feedInteractor.isFeedExpired(translator.apply(url!!))
                .subscribe(sectionsConsumer?.let{Consumer<Boolean>{sectionsConsumer(it)}}))
    }

    private fun openDivaPlayer(item: Item) {
        analyticsHelper.trackDivaOpen(item)
        val divaPlayerConfiguration = divaConfigurationFactory.configureDiva(item.extensions)
        router.openDiva(divaPlayerConfiguration)
    }

    /**
     * While an error is shown, content is made visible again and the feed is always applied;
     * otherwise a section list equal to the stored one returns early, so reloading an unchanged
     * feed does not redraw the view.
     */
    private fun viewFeed(feed: Feed) {
        val sections = feed.sections
        if (view.isErrorShown()) {
            view.setContentVisibility(true)
        } else if (filteredSections == sections) {
            return
        }
        filteredSections = sections
        view.updateContent(feed)
    }

    /**
     * doFinally hides the progress dialog after success, error or disposal alike.
     */
    fun checkVideo(item: Item, link: Link) {
        router.showProgressDialog()
        val disposable = videoChecker.checkVideo(item, link)
                .doFinally(Action { router.hideProgressDialog() })
                .subscribe(Consumer(this::processVideoCheckResult), Consumer(this::processErrorOccurred))
        addDisposable(disposable)
    }

    /**
     * Once disposed, the composite disposes any later added subscription at once, so the presenter
     * cannot load again.
     */
    fun dispose() {
        router.hideProgressDialog()
        compositeDisposable.dispose()
    }

    /**
     * Scans categories in section order, then items in order, returning the first TV top editorial
     * item or null.
     */
    fun findTopEditorialItem(): Item? {
        return filteredSections.flatMap{it.categories}
                .flatMap {it.items}
                .firstOrNull { appDisplayTypeHelper.isTvTopEditorial(it.rawDisplayType) }
    }

    /**
     * Only the error path calls onFeedLoadingComplete; on success the feed is preloaded before
     * being shown.
     */
    fun getFeed(forceUpdate: Boolean) {
        router.showProgressDialog()
        analyticsHelper.trackFeedLoad(url)
        val disposable = feedInteractor.getFeed(translator.apply(url!!), forceUpdate).subscribe({
            router.hideProgressDialog()
            preloadFeedInteractor.preloadFeed(it)
            viewFeed(it)
        }, Consumer<Throwable>{
            view.onFeedLoadingComplete()
            router.hideProgressDialog()
            view.showContentNotAvailable()
            })
        compositeDisposable.add(disposable)
    }

    /**
     * True when some non-empty category starts with a non-top-editorial item: for categories
     * [[top, a], [b]] the second qualifies, while [[top]] or [[]] give false.
     */
    fun hasFeedContent(): Boolean {
        val categories = filteredSections.flatMap {it.categories}
        return if (categories.isNotEmpty())
            categories.any { it.items.isNotEmpty() && !appDisplayTypeHelper.isTvTopEditorial(it.items[0].rawDisplayType) }
        else
            false
    }

    fun isLoaded(): Boolean {
        return filteredSections.isNotEmpty()
    }

    /**
     * Only the first tag counts; a section with no tags gives null, which is never "pointToMe".
     */
    fun isScrollToMeSection(section: Section): Boolean = section.tags.firstOrNull() == "pointToMe"

    /**
     * Only each category's first item is checked.
     */
    fun isTopEditorialExist(): Boolean {
        val categories = filteredSections.flatMap{it.categories}
        // A category without a first item or display type ends the search with false
        return if (categories.isNotEmpty())
            categories.any { appDisplayTypeHelper.isTvTopEditorial(it.items.firstOrNull()?.rawDisplayType ?: return false) }
        else
            false
    }

    /**
     * Same check as hasFeedContent.
     */
    fun itemsNotEmpty(): Boolean {
        val categories = filteredSections.flatMap {it.categories}
        return if (categories.isNotEmpty())
            categories.any { it.items.isNotEmpty() && !appDisplayTypeHelper.isTvTopEditorial(it.items[0].rawDisplayType) }
        else
            false
    }

    fun onGesture(item: Item, link: Link) {
        itemDispatcher.processItem(link, item)
    }


    /**
     * Every link whose behavior matches is dispatched in list order; with no match nothing
     * happens.
     */
    fun onGesture(item: Item, linkBehavior: LinkBehavior) {
        item.links.filter { it.behavior == linkBehavior }.forEach {
            itemDispatcher.processItem(it, item)
        }
    }

    /**
     * Result types other than the three handled are ignored.
     */
    protected open fun processVideoCheckResult(result: VideoCheckResult) {
        when (result) {
            is VideoCheckError -> {
                router.showErrorDialog(ErrorStyle.SOFT_ENTITLEMENT)
            }
            is OpenDiva -> {
                openDivaPlayer(result.item)
            }
            is OpenSubscribe -> {
                router.openLoginAndPlayAfter(result.item, result.link)
            }
            else -> {}
        }
    }

    /**
     * Reloads only for a new non-null url once a feed has been shown; with current url "a",
     * reloadFeed("a") or a call before the first load does nothing.
     */
    fun reloadFeed(url: String?) {
        if (url != null && url != this.url && filteredSections.isNotEmpty()) {
            this.url = url
            getFeed(false)
        }
    }

    fun sectionTypeInt(section: Section) = appDisplayTypeHelper.sectionTypeInt(section)

    override fun selectLastView() {
        view.requestViewFocus()
    }

    /**
     * Refetches without forcing when the cache has expired or nothing has been shown yet.
     */
    fun updateFeedIfExpired() {
        isFeedExpired{ isFeedExpired ->
            if (isFeedExpired || filteredSections.isEmpty()) getFeed(false)
        }
    }

    fun updateSoftEntitlement() {
        // A null result from updateSoftEntitlement means nothing is subscribed or added.
        videoChecker.updateSoftEntitlement()?.subscribe(Consumer(this::processVideoCheckResult), Consumer(this::processErrorOccurred))
                ?.let { addDisposable(it) }
    }
}
