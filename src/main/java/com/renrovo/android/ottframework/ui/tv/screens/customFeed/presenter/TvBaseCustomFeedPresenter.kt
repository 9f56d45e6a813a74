/*
 * Drives a TV custom feed screen: it loads the feed for the current url, shows its sections in the
 * view, and sends item gestures and video-check results to the item dispatcher or the router.
 * Every subscription goes into the shared compositeDisposable, so dispose() stops all pending
 * work. Loads run through getFeed, which is called on state-model changes, by reloadFeed and by
 * updateFeedIfExpired. filteredSections holds the last list shown, which lets the presenter skip
 * repeat adapter updates and reload when nothing is shown. url must be set before any load,
 * because it is read with !!.
 */
package com.renrovo.android.ottframework.ui.tv.screens.customFeed.presenter

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.OpenDiva
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import com.renrovo.android.ottframework.core.interactors.VideoCheckError
import com.renrovo.android.ottframework.core.interactors.VideoCheckResult
import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.ui.tv.ITvFeedPresenter
import com.renrovo.android.ottframework.ui.tv.TvItemDispatcher
import com.renrovo.android.ottframework.ui.tv.screens.base.presenter.TvBasePresenter
import com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router.TvBaseFeedRouter
import com.renrovo.android.ottframework.ui.tv.screens.customFeed.view.TvBaseCustomFeedView
import com.renrovo.android.ottframework.ui.uicomponents.ErrorStyle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.kodein.di.generic.instance

import timber.log.Timber

abstract class TvBaseCustomFeedPresenter<V : TvBaseCustomFeedView<V, P, Rt>, P : TvBaseCustomFeedPresenter<V, P, Rt>, Rt : TvBaseFeedRouter<*>> constructor(
    view: V, router: Rt
) : TvBasePresenter<V, P, Rt>(view, router), ITvFeedPresenter {

    var url: String? = null
        set(value) {
            isUrlChanged = true
            field = value
        }
    private var isUrlChanged = false
    private var isPagerScreen: Boolean = false
    protected lateinit var itemDispatcher: TvItemDispatcher

    private val feedInteractor: FeedInteractor by instance()
    private val analyticsHelper: AnalyticsHelper by instance()
    private val translator: Translator by instance()
    private val divaConfigurationFactory: DivaConfigurationFactory by instance()
    private val preloadFeedInteractor: PreloadFeedInteractor by instance()
    private val videoChecker: VideoChecker by instance()

    private var filteredSections: List<Section> = emptyList()

    /**
     * Throws if url is still null. The consumer gets the interactor's expiry flag, after the url
     * has been translated.
     */
    private fun isFeedExpired(sectionsConsumer: ((Boolean) -> Unit)?) {
        compositeDisposable.add(
            feedInteractor
                .isFeedExpired(translator.apply(url!!))
                .subscribe(sectionsConsumer)
        )
    }

    private fun openDivaPlayer(content: Item) {
        analyticsHelper.trackDivaOpen(content)
        val config = divaConfigurationFactory
            .configureDiva(content.extensions)
        router.openDiva(config)
    }

    private fun viewFeed(sections: List<Section>) {
        // Uses == (equals), so a list equal to the current one skips updateAdapter, even if it is
        // a different instance.
        if (filteredSections == sections) {
            return
        }
        filteredSections = sections
        view.updateAdapter(filteredSections)
    }

    fun dispose() {
        compositeDisposable.dispose()
    }

    fun getFeed(forceUpdate: Boolean) {
        // The progress dialog is hidden on both success and error, so it never stays up after a
        // finished request.
        router.showProgressDialog()
        analyticsHelper.trackFeedLoad(url)
        val disposable: Disposable = feedInteractor
            .getFeed(translator.apply(url!!), forceUpdate)
            .subscribe({ feed ->
                router.hideProgressDialog()
                // The feed is handed to preloading before its sections are shown.
                preloadFeedInteractor.preloadFeed(feed)
                viewFeed(feed.sections)
            }, {
                router.hideProgressDialog()
                // Clearing the list on error has two effects. updateFeedIfExpired will reload
                // later, and the next successful load always reaches updateAdapter, even if its
                // sections match what was shown before the error.
                filteredSections = emptyList()
                view.showContentNotAvailable()
            })
        compositeDisposable.add(disposable)
    }

    fun onGesture(item: Item, link: Link) {
        itemDispatcher.processItem(link, item)
    }

    /**
     * Any other result type is ignored.
     */
    protected open fun processVideoCheckResult(result: VideoCheckResult) {
        if (result is VideoCheckError) {
            router.showErrorDialog(ErrorStyle.SOFT_ENTITLEMENT)
        } else if (result is OpenDiva) {
            openDivaPlayer(result.item)
        }
    }

    override fun registerBus() {
        super.registerBus()
        // Each state change starts a non-forced reload on the main thread. An error is only
        // logged, and it ends this subscription.
        val subscription = stateModel.stateChanges
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { getFeed(false) },
                { Timber.e("State model Error") }
            )
        compositeDisposable.add(subscription)
    }

    fun reloadFeed(url: String?) {
        // A null url or the current url does nothing. For example, reloadFeed("a") while url is
        // "a" does not reload, while reloadFeed("b") sets url and fetches.
        if (url != null && url != this.url) {
            this.url = url
            getFeed(false)
        }
    }

    override fun selectLastView() {
        view.requestViewFocus()
    }

    fun isPagerScreen(): Boolean {
        return this.isPagerScreen
    }

    fun setPagerScreen(isPagerScreen: Boolean) {
        this.isPagerScreen = isPagerScreen
    }

    fun updateFeedIfExpired() {
        isFeedExpired { feedIsExpired ->
            if (feedIsExpired || filteredSections.isEmpty()) {
                getFeed(false)
            }
        }
    }

    fun updateSoftEntitlement() {
        val videoCheckResultSingle =
            videoChecker.updateSoftEntitlement()
        // A null Single means there is nothing to check, so nothing is subscribed.
        videoCheckResultSingle?.let {
            addDisposable(it.subscribe(
                { videoCheckResult: VideoCheckResult -> processVideoCheckResult(videoCheckResult) },
                { throwable: Throwable -> processErrorOccurred(throwable) }
            ))
        }
    }

    /**
     * Filters [Link] of [Item]
     * */
    fun onGesture(item: Item, linkBehavior: LinkBehavior) {
        // Dispatches every link with the given behavior, in list order. If several links match,
        // processItem runs several times. If none match, nothing happens.
        item.links.forEach {
            if (it.behavior == linkBehavior) {
                itemDispatcher.processItem(it, item)
            }
        }
    }
}
