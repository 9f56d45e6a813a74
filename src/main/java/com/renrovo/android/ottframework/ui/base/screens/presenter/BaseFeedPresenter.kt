/*
 * Loads a feed from a URL through the feed interactor, shows its sections and title in the view,
 * and handles item gestures, video checks and downloads. processArguments sets the URL, the scroll
 * targets and pager mode. registerBus then subscribes to state changes (on non-pager screens only)
 * and to the refresh timer, and both of these load the feed again. A successful load records its
 * URL as the fallback and restarts the timer with the feed's refresh interval, while a failed load
 * goes back to the fallback URL. Video check results are routed by type to the player, the
 * download paths, login or onboarding.
 */
package com.renrovo.android.ottframework.ui.base.screens.presenter

import android.content.Intent
import android.os.Bundle

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.FeedConverter
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.AppDisplayTypeHelper
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.interactors.AnalyticsHelper
import com.renrovo.android.ottframework.core.interactors.AppConfigWrapper
import com.renrovo.android.ottframework.core.interactors.Download
import com.renrovo.android.ottframework.core.interactors.DownloadInteractor
import com.renrovo.android.ottframework.core.interactors.DownloadPermissionInteractor
import com.renrovo.android.ottframework.core.interactors.FeedInteractor
import com.renrovo.android.ottframework.core.interactors.FeedRefreshTimer
import com.renrovo.android.ottframework.core.interactors.OpenDiva
import com.renrovo.android.ottframework.core.interactors.OpenOnboarding
import com.renrovo.android.ottframework.core.interactors.OpenSubscribe
import com.renrovo.android.ottframework.core.interactors.PermissionsInteractor
import com.renrovo.android.ottframework.core.interactors.PreloadFeedInteractor
import com.renrovo.android.ottframework.core.interactors.RateAppDialogInteractor
import com.renrovo.android.ottframework.core.interactors.ScheduleDownload
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.interactors.VideoCheckError
import com.renrovo.android.ottframework.core.interactors.VideoCheckResult
import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.model.ItemModel
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.android.ottframework.ui.base.SoftEntitlementProcessor
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.ottframework.R

import io.reactivex.android.schedulers.AndroidSchedulers

import org.kodein.di.generic.M
import org.kodein.di.generic.instance

/**
 * Open base for feed screens, where subclasses fill in the empty hooks for deep links, analytics
 * tracking, the player being opened, section display and the title.
 */
open class BaseFeedPresenter<V : BaseFeedView<V, P, Rt>, P : BaseFeedPresenter<V, P, Rt>, Rt : BaseFeedRouter<*>>(
        view: V, router: Rt
) : BasePresenter<V, P, Rt>(view, router) {

    // ============================== Interactors ==============================
    val feedInteractor: FeedInteractor by instance()
    private val downloadRequestBuilder: DownloadRequestBuilder by instance()
    private val permissionsInteractor: PermissionsInteractor by instance()
    private val downloadInteractor: DownloadInteractor by instance()
    private val analyticsHelper: AnalyticsHelper by instance()
    protected val repository: Repository by instance()
    protected val appConfig: AppConfig by instance()
    protected val translator: Translator by instance()
    private val itemModel: ItemModel by instance()
    protected val stateModel: StateModel by instance()
    protected val storage: AppStorage by instance()
    private val notificationInteractor: NotificationInteractor by instance()
    private val softEntitlementProcessor: SoftEntitlementProcessor by instance()
    private val divaConfigurationFactory: DivaConfigurationFactory by instance()
    private val downloadPermissionsInteractor: DownloadPermissionInteractor by instance()
    private val scheduledDownloadInteractor: ScheduledDownloadInteractor by instance()
    private val feedRefreshTimer: FeedRefreshTimer by instance()
    /**
     * The dispatcher is built with this router and view as arguments, so it can navigate and show
     * UI for the links it processes.
     */
    private val itemDispatcher: ItemDispatcher by instance(arg = M<BaseFeedRouter<*>, BaseView<*, *, *>>(router, view))
    private val appDisplayTypeHelper: AppDisplayTypeHelper by instance()
    protected val appConfigWrapper: AppConfigWrapper by instance()
    private val preloadFeedInteractor: PreloadFeedInteractor by instance()
    protected val toastHelper: ToastHelper by instance()
    private val rateAppDialogInteractor: RateAppDialogInteractor by instance()
    private val videoChecker: VideoChecker by instance()

    // ============================== Fields ==============================
    var url: String? = null
    /**
     * The URL of the last feed that loaded successfully. It is used to recover once when a newly
     * set URL fails.
     */
    private var fallbackUrl: String? = null
    var feed: Feed? = null
    /**
     * The last section list given to the view. It is compared with list equality so that an
     * identical reload does not update the adapter again.
     */
    private var sections = listOf<Section>()
    /**
     * The id of a section to scroll to once. It is cleared only after a matching section is found,
     * so later loads keep retrying until one is.
     */
    private var scrollToSection: String? = null
    /**
     * Unlike scrollToSection, this flag is never cleared, so every load scrolls to the "isCurrent"
     * section again.
     */
    private var scrollToCurrent: Boolean = false
    private var isPagerScreen: Boolean = false
    internal val feedConverter: FeedConverter by instance()


    // ============================== Lifecycle Events ==============================
    override fun registerBus() {
        super.registerBus()
        // Pager screens skip state-change reloads. Other screens reload on the main thread through
        // getFeed, which shows the loading state.
        if (!isPagerScreen) {
            compositeDisposable.add(stateModel.stateChanges
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { getFeed(false) })
        }
        // Timer ticks call loadFeed directly, so periodic refreshes show no loading indicator and
        // send no feed-load analytics.
        compositeDisposable.add(feedRefreshTimer.observable.subscribe { loadFeed(false) })
        feedRefreshTimer.restart()
    }

    override fun unregisterBus() {
        // The timer is stopped first so that no refresh fires while the screen is unregistered.
        feedRefreshTimer.stop()
        super.unregisterBus()
    }

    /**
     * Must run before registerBus, because registerBus reads isPagerScreen to decide whether to
     * subscribe to state changes.
     */
    open fun processArguments(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        // A missing or empty URL argument leaves any URL that is already set unchanged.
        val url = arguments.getString("URL", "")
        if (url.isNotEmpty()) {
            this.url = url
        }
        this.scrollToCurrent = arguments.getBoolean("SCROLL_TO_CURRENT", false)
        this.scrollToSection = arguments.getString("SCROLL_TO_SECTION")
        this.isPagerScreen = arguments.getBoolean("IS_PAGER_SCREEN")
    }

    open fun checkDeepLinkVideoItemAndPlay() {}

    open fun checkIfDeeplinkItemPresent() {}

    open fun divaPlayerOpened() {}

    // ============================== Feed ==============================
    fun getFeed(forceUpdate: Boolean) {
        view.showLoading()
        analyticsHelper.trackFeedLoad(url)
        loadFeed(forceUpdate)
    }

    fun reloadFeed(url: String?) {
        // Null or unchanged URLs are ignored, so passing the current URL never refetches;
        // getFeed(true) forces a fetch.
        if (url != null && url != this.url) {
            this.url = url
            getFeed(false)
        }
    }

    private fun loadFeed(forceUpdate: Boolean) {
        // url must be set before any load, because the !! throws on null. The URL is passed
        // through the translator before it is requested.
        val feedLoader = feedInteractor.getFeed(translator.apply(url!!), forceUpdate, view.resolveFeedLinks)
        compositeDisposable.add(feedLoader.subscribe({ onFeedLoaded(it) }, { onFeedLoadError(it) }))
    }

    private fun onFeedLoaded(feed: Feed) {
        // feed and fallbackUrl are assigned only after viewFeed, so hooks called from it
        // (updateTitle, setViewSections, checkDeepLinkVideoItemAndPlay) still see the previous
        // feed in this.feed.
        trackFeedLoaded(feed)
        preloadFeedInteractor.preloadFeed(feed)
        viewFeed(feed)
        fallbackUrl = url
        feedRefreshTimer.start(feed.metadata.refreshInterval)
        this.feed = feed
    }

    private fun onFeedLoadError(error: Throwable) {
        trackFeedError(error)
        view.hideLoading()
        // Example: feed A loaded, so fallbackUrl is A, and then reloadFeed(B) fails. url becomes
        // A, an error dialog is shown and A is fetched again. If A now fails, fallbackUrl equals
        // url, so the error screen is shown and the loop ends. The error screen is also shown when
        // no load has ever succeeded.
        if (fallbackUrl != null && fallbackUrl != url) {
            url = fallbackUrl
            view.showErrorDialog(errorHelper.getErrorStyle(error))
            getFeed(false)
        } else {
            view.showError()
            feed = null
        }
    }

    private fun viewFeed(feed: Feed) {
        updateTitle(feed)
        updateSections(feed.sections)
        // Loading is hidden only after the title and sections are applied. The deep-link check
        // then runs against the displayed sections.
        view.hideLoading()
        checkDeepLinkVideoItemAndPlay()
    }

    /**
     * Every link whose behavior matches is dispatched, so an item with two CLICK links triggers
     * both, and an item with none does nothing.
     */
    open fun onGesture(item: Item, linkBehavior: LinkBehavior) {
        item.links.forEach {
            if (it.behavior == linkBehavior) {
                itemDispatcher.processItem(it, item)
            }
        }
    }

    fun onGesture(item: Item, link: Link) {
        router.closeMenu()
        itemDispatcher.processItem(link, item)
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        permissionsInteractor.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * doFinally hides the progress dialog whether the check succeeds, fails or is disposed. No
     * scheduler is applied here, so results are handled on whatever thread the checker emits on.
     */
    fun checkVideo(item: Item, link: Link) {
        view.showProgressDialog()
        videoChecker.checkVideo(item, link)
                .doFinally {
                    view.hideProgressDialog()
                }.subscribe({
                    processVideoCheckResult(it)
                }, {
                    processErrorOccurred(it)
                })
                .apply {
                    addDisposable(this)
                }
    }

    fun updateSoftEntitlement() {
        // A null source from the checker means nothing is subscribed or tracked.
        videoChecker.updateSoftEntitlement()?.subscribe({
            processVideoCheckResult(it)
        }, {
            processErrorOccurred(it)
        })?.apply {
            addDisposable(this)
        }
    }

    fun checkDivaResult(data: Intent) {
        // The dispatcher is passed along so the result check can trigger item actions. The
        // disposable is tracked only when one is returned.
        rateAppDialogInteractor.checkDivaResult(data, itemDispatcher)
                ?.apply { addDisposable(this) }
    }

    /**
     * Both download paths run only after storage permission is granted. Any result type not
     * matched below is ignored.
     */
    protected open fun processVideoCheckResult(result: VideoCheckResult) {
        when (result) {
            is VideoCheckError -> {
                view.showErrorDialog(result.error)
            }

            is OpenDiva -> {
                openDivaPlayer(result.item)
            }

            is Download -> {
                doWithStoragePermissionsCheck {
                    download(result.item)
                }
            }
            is ScheduleDownload -> {
                doWithStoragePermissionsCheck {
                    scheduleDownload(result.item)
                }
            }
            is OpenSubscribe -> {
                router.openLogin(result.item, result.link)
            }

            is OpenOnboarding -> {
                router.openOnBoarding(result.isSoftEntitlementFailed)
            }

            else -> {
                // if response type is not either of above type then no action
            }
        }
    }


    private fun openDivaPlayer(item: Item) {
        analyticsHelper.trackDivaOpen(item)
        val divaPlayerConfiguration = divaConfigurationFactory.configureDiva(item.extensions)
        router.openDiva(divaPlayerConfiguration)
        // The hook runs after the router call, once the player launch has been requested.
        divaPlayerOpened()
    }

    // ============================== Download ==============================
    protected open fun trackFeedError(error: Throwable) {}

    protected open fun trackFeedLoaded(feed: Feed) {}

    private fun doWithStoragePermissionsCheck(option: () -> Unit) {
        // The option runs on grant, and userDeclinedPermissions runs on refusal.
        permissionsInteractor.withStoragePermissionsCheck(view, option, ::userDeclinedPermissions)
    }

    private fun userDeclinedPermissions() {
        view.showErrorDialog(R.string.error_permission_save_declined)
        // A refusal also drops every scheduled video, because none of them could be saved.
        repository.removeScheduledVideos()
    }

    private fun download(item: Item) {
        // The builder must return a request for this item, because the !! turns null into an
        // exception before anything is subscribed.
        val request = downloadRequestBuilder.buildRequest(item)
        compositeDisposable.add(downloadInteractor
                .forceDownloadVideo(request!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onVideoDownloadStarted() }, { processErrorOccurred(it) }))
    }

    private fun onVideoDownloadStarted() {
        // The toast warns that the download waits for Wi-Fi. The progress notification and the
        // downloads screen follow in either case.
        if (downloadPermissionsInteractor.shouldWaitForWifi()) {
            toastHelper.show(translator.apply(R.string.download_on_mobile_alert))
        }
        notificationInteractor.showDownloadNotification(downloadInteractor.downloadProgressObservable)
        router.openDownloads()
    }

    private fun scheduleDownload(item: Item) {
        // A null video from the builder skips both outcomes silently. A false save is treated as a
        // duplicate, so the user gets a toast and is sent to the downloads screen.
        scheduledDownloadInteractor.buildVideoFromItem(item)?.let {
            if (repository.saveScheduledVideoItem(it)) {
                view.showSnackbar(R.string.schedule_download_done)
            } else {
                toastHelper.show(translator.apply(R.string.error_download_already_exist))
                router.openDownloads()
            }
        }
    }

    // ============================== Sections ==============================
    private fun updateSections(sections: List<Section>) {
        // When the same sections come back, neither the adapter update nor the pointToMe scroll
        // happens, but tryScrollToSection always runs.
        if (this.sections != sections) {
            this.sections = sections
            setViewSections(sections)
            checkScrollToMeSections()
        }
        tryScrollToSection()
    }

    fun processDialogResult(item: Item, link: Link?) {
        // A null link falls back to dispatching the item's CLICK links.
        link?.let {
            onGesture(item, it)
        } ?: run {
            onGesture(item, LinkBehavior.CLICK)
        }
    }


    /**
     * Open so that subclasses can display sections differently from the plain adapter update.
     */
    protected open fun setViewSections(sections: List<Section>) {
        view.updateAdapter(sections)
    }

    // ============================== Scroll to me ==============================
    private fun checkScrollToMeSections() {
        val pointToMeSection = findScrollToMeSection()
        if (pointToMeSection != -1) {
            view.smoothScrollTo(pointToMeSection)
        }
    }

    private fun isScrollToMeSection(section: Section): Boolean {
        // Only the first tag is checked, so tags ["x", "pointToMe"] do not match.
        return section.tags.firstOrNull() == "pointToMe"
    }

    /**
     * Returns the index of the first matching section, or -1 when there is none. The caller skips
     * scrolling on -1.
     */
    private fun findScrollToMeSection(): Int {
        for ((index, section) in sections.withIndex()) {
            if (isScrollToMeSection(section)) {
                return index
            }
        }
        return -1
    }

    // ============================== Scroll to Section ==============================
    private fun tryScrollToSection() {
        // A pending scrollToSection takes precedence, and scrollToCurrent is ignored even when
        // that id is not found yet. Because this runs after the pointToMe check, its scroll is the
        // last one issued.
        if (scrollToSection != null) {
            val indexOfSection = sections.indexOfFirst { it.id == scrollToSection }
            if (indexOfSection != -1) {
                view.smoothScrollTo(indexOfSection)
                scrollToSection = null
            }
        } else if (scrollToCurrent) {
            // Unlike pointToMe, "isCurrent" may appear anywhere in the tags.
            val indexOfCurrent = sections.indexOfFirst { it.tags.contains("isCurrent") }
            if (indexOfCurrent != -1) {
                view.smoothScrollTo(indexOfCurrent)
            }
        }
    }

    protected open fun updateTitle(feed: Feed) {
        // The title is left unchanged on pager screens, or when the view declines title updates.
        if (!isPagerScreen && view.shouldUpdateTitle) {
            view.setTitle(feed.title)
        }
    }
}
