/*
 * Drives a modal screen that shows a feed of sections loaded from a URL and handles taps on its
 * items by playing, downloading or scheduling videos. The URL comes from the Bundle in
 * processArguments; getFeed then shows the loader and asks the feed interactor, and each result
 * goes through onFeedLoaded into the view, the refresh timer and the partner menu. A failed load
 * falls back to the last URL that loaded. registerBus ties state changes and timer ticks to
 * reloads, and unregisterBus stops the timer. Taps go either to the ItemDispatcher or to the
 * VideoChecker, whose result picks the route; downloads first need storage permission.
 */
package com.renrovo.android.pgatour.screens.playvideomodal

import android.os.Bundle
import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.offlinevideo.DownloadableVideo
import com.renrovo.android.offlinevideo.VideoRequest
import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.PrincipalPartnerMenuResponse
import com.renrovo.android.ottframework.core.api.reponses.principlePartners.formUrl
import com.renrovo.android.ottframework.core.api.rxjava.repository.Repository
import com.renrovo.android.ottframework.core.download.DownloadRequestBuilder
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkBehavior
import com.renrovo.android.ottframework.core.dto.Section
import com.renrovo.android.ottframework.core.dto.videoId
import com.renrovo.android.ottframework.core.interactors.DoNothing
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
import com.renrovo.android.ottframework.core.interactors.ScheduleDownload
import com.renrovo.android.ottframework.core.interactors.ScheduledDownloadInteractor
import com.renrovo.android.ottframework.core.interactors.SubscriptionNotEnoughError
import com.renrovo.android.ottframework.core.interactors.VideoCheckError
import com.renrovo.android.ottframework.core.interactors.VideoCheckResult
import com.renrovo.android.ottframework.core.interactors.VideoChecker
import com.renrovo.android.ottframework.core.model.StateModel
import com.renrovo.android.ottframework.core.notifications.NotificationInteractor
import com.renrovo.android.ottframework.core.player.DivaConfigurationFactory
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.presenter.BasePresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.kodein.di.generic.M
import org.kodein.di.generic.instance

/**
 * All collaborators are injected lazily through Kodein, so none of them is resolved until first
 * use.
 */
class PlayVideoModalPresenter(view: PlayVideoModalView, router: FeedRouter) : BasePresenter<PlayVideoModalView, PlayVideoModalPresenter, FeedRouter>(view, router) {

    private val feedInteractor: FeedInteractor by instance()
    private val downloadRequestBuilder: DownloadRequestBuilder by instance()
    private val permissionsInteractor: PermissionsInteractor by instance()
    private val downloadInteractor: DownloadInteractor by instance()
    private val analyticsProcessor: AnalyticsProcessor by instance()
    protected val repository: Repository by instance()
    protected val appConfig: AppConfig by instance()
    protected val translator: Translator by instance()
    protected val stateModel: StateModel by instance()
    protected val storage: AppStorage by instance()
    private val notificationInteractor: NotificationInteractor by instance()
    private val divaConfigurationFactory: DivaConfigurationFactory by instance()
    private val downloadPermissionsInteractor: DownloadPermissionInteractor by instance()
    private val scheduledDownloadInteractor: ScheduledDownloadInteractor by instance()
    private val feedRefreshTimer: FeedRefreshTimer by instance()
    /**
     * The dispatcher is built for this screen's own router and view, so the links it processes
     * navigate from here.
     */
    private val itemDispatcher: ItemDispatcher by instance(arg = M<BaseFeedRouter<*>, BaseView<*, *, *>>(router, view))
    private val preloadFeedInteractor: PreloadFeedInteractor by instance()
    protected val toastHelper: ToastHelper by instance()
    private val videoChecker: VideoChecker by instance()

    /**
     * Holds the feed from the last successful load; a failed load with no other URL to fall back
     * to sets it to null.
     */
    var feed: Feed? = null

    /**
     * Assigning a new URL also resets drawFeed, so every URL change starts from the same flag
     * state.
     */
    var url: String? = null
        set(value) {
            drawFeed = false
            field = value
        }
    /**
     * Set from url only after a load succeeds, so it always names the last URL that loaded.
     */
    private var fallbackUrl: String? = null
    /**
     * Cleared once a section with this id has arrived, so it is matched at most once.
     */
    private var scrollToSection: String? = null
    /**
     * Starts empty, so the first loaded list that has any sections counts as a change and reaches
     * the view.
     */
    private var sections: List<Section> = emptyList()
    var isPagerScreen = false

    /**
     * Both pending download values are cleared when the user declines storage permission.
     */
    private var videoForSchedule: DownloadableVideo? = null
    private var videoRequest: VideoRequest? = null

    private var drawFeed: Boolean = false

    override fun registerBus() {
        super.registerBus()

        // Any app state change reloads the feed with the loader shown and the load tracked, on the
        // main thread.
        val disposable = stateModel.stateChanges
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    getFeed(false)
                }
        addDisposable(disposable)

        // Timer ticks call loadFeed directly, so scheduled refreshes show no loader and send no
        // GET_FEED event.
        addDisposable(feedRefreshTimer.observable
                .subscribe{
                    loadFeed(false)
                })

        // Restarts the timer once both subscriptions exist; onFeedLoaded later starts it again
        // with the feed's own interval.
        feedRefreshTimer.restart()
    }

    override fun unregisterBus() {
        // The timer is stopped before the base class releases subscriptions, so no tick arrives
        // after unregistering.
        feedRefreshTimer.stop()
        super.unregisterBus()
    }

    fun processArguments(arguments: Bundle?) {
        // With no arguments, the url, section target and pager flag keep their current values.
        if(arguments == null) {
            return
        }
        // A missing key yields null for the strings and false for IS_PAGER_SCREEN.
        url = arguments.getString("URL")
        scrollToSection = arguments.getString("SCROLL_TO_SECTION")
        isPagerScreen = arguments.getBoolean("IS_PAGER_SCREEN")
    }

    /**
     * forceUpdate is passed unchanged to the feed interactor, which decides whether a cached feed
     * may be reused.
     */
    fun getFeed(forceUpdate: Boolean) {
        view.showLoading()
        trackFeedLoad()
        loadFeed(forceUpdate)
    }

    private fun loadFeed(forceUpdate: Boolean) {
        addDisposable(feedInteractor
                .getFeed(translator.apply(url.orEmpty()) , forceUpdate, view.resolveFeedLinks)
                .subscribe(this::onFeedLoaded, this::onFeedLoadError))
    }

    private fun trackFeedLoad() {
        // item_name is the raw URL, or empty when no URL is set.
        val map = mapOf("item_name" to (url ?: ""))
        analyticsProcessor.track(AnalyticsEvent(
                dataBundle = map,
                eventType = AnalyticsEventType.GET_FEED))
    }

    private fun onFeedLoaded(feed: Feed) {
        // Steps run in order: track, preload, draw, remember the URL as fallback, restart the
        // timer with the feed's refresh interval, show partners, then store the feed.
        trackFeedLoaded(feed)
        preloadFeedInteractor.preloadFeed(feed)
        viewFeed(feed)
        fallbackUrl = url
        feedRefreshTimer.start(feed.metadata.refreshInterval)
        showPrinciplePartners(feed.principalPartnerMenuResponse)
        this.feed = feed
    }

    protected fun trackFeedLoaded(feed: Feed) {
    }

    private fun onFeedLoadError(error: Throwable) {
        trackFeedError(error)

        view.hideLoading()
        // Example: A loaded, so fallback is A; url becomes B and B fails, so url returns to A, an
        // error shows and A reloads. If A then fails, fallback equals url, and feed is set to null
        // instead of retrying forever.
        if (fallbackUrl != null && fallbackUrl != url) {
            url = fallbackUrl
            view.showErrorDialog(errorHelper.getErrorStyle(error))
            getFeed(false)
        } else {
            feed = null
        }
    }

    protected fun trackFeedError(error: Throwable) {}

    private fun viewFeed(feed: Feed) {
        updateTitle(feed)
        updateSections(feed.sections)
        view.hideLoading()
    }

    protected open fun updateTitle(feed: Feed) {
        // Pager screens keep their own title, so the feed title is applied only on a standalone
        // screen.
        if(!isPagerScreen){
            view.setTitle(feed.title)
        }
    }

    private fun updateSections(sections: List<Section>) {
        // The view is redrawn only when the list differs from the one it already shows, but the
        // pending scroll target is checked on every load.
        if (this.sections != sections) {
            this.sections = sections
            setViewSections(sections)
            checkScrollToMeSections()
        }
        tryScrollToSection()
    }

    protected fun setViewSections(sections: List<Section>) {
        view.updateView(sections)
    }

    private fun checkScrollToMeSections() {
        findScrollToMeSection()
    }

    /**
     * Returns -1 when no section qualifies.
     */
    private fun findScrollToMeSection(): Int = sections.indexOfFirst { isScrollToMeSection(it) }

    /**
     * Only the first tag counts, so a section tagged pointToMe second, or with no tags, does not
     * match.
     */
    private fun isScrollToMeSection(section: Section): Boolean = section.tags.firstOrNull()?.run { "pointToMe" == this } == true

    private fun tryScrollToSection() {
        scrollToSection?.run {
            // The target stays pending until a load contains a section with that id, then it is
            // cleared.
            if (sections.indexOfFirst { it.id == this } != -1) {
                scrollToSection = null
            }
        }
    }

    private fun showPrinciplePartners(partnerMenuResponse: PrincipalPartnerMenuResponse?) {
        // Nothing is shown when the response is absent or yields no URL.
        partnerMenuResponse?.formUrl()?.run { view.showPrinciplePartners(this) }
    }

    fun onGesture(item: Item, link: Link) {
        itemDispatcher.processItem(link, item)
    }

    /**
     * Every link of the item with the given behavior is dispatched, in list order; none match
     * means nothing happens.
     */
    fun onGesture(item: Item, linkBehavior: LinkBehavior) {
        item.links.forEach {
            if (it.behavior == linkBehavior) {
                itemDispatcher.processItem(it, item)
            }
        }
    }

    fun checkVideo(item: Item, link: Link) {
        // The loader shown here is hidden in doFinally, so it also disappears after an error or
        // disposal.
        view.showLoading()
        addDisposable(videoChecker
                .checkVideo(item, link)
                // hides the loader once the check has ended
                .doFinally { view.hideLoading() }
                .subscribe(this::processVideoCheckResult, this::processErrorOccurred))
    }

    protected open fun processVideoCheckResult(result: VideoCheckResult) {
        // Each check outcome maps to one route; the two download outcomes run only after storage
        // permission is granted, and on decline userDeclinedPermissions runs instead.
        when (result) {
            is SubscriptionNotEnoughError -> (router as? FeedRouter)?.openSubscribe()
            is VideoCheckError -> {
                view.showErrorDialog(result.error)
            }
            is OpenDiva -> {
                openDivaPlayer(result.item)
            }
            is Download -> {
                doWithStoragePermissionsCheck {// Check Storage permission
                    download(result.item)
                }
            }
            is ScheduleDownload -> {
                doWithStoragePermissionsCheck {// Check Storage permission
                    scheduleDownload(result.item)
                }
            }
            is OpenSubscribe -> {
                router.openLogin(result.item, result.link)
            }
            is OpenOnboarding -> {
                router.openOnBoarding(result.isSoftEntitlementFailed)
            }
            DoNothing -> {
                // do nothing
            }
            else -> {}
        }
    }

    private fun doWithStoragePermissionsCheck(work: () -> Unit) {
        permissionsInteractor.withStoragePermissionsCheck(view, work, this::userDeclinedPermissions)
    }

    /**
     * Declining drops any pending video request or scheduled video, shows an error and removes
     * scheduled videos from the repository.
     */
    fun userDeclinedPermissions() {
        videoRequest = null
        videoForSchedule = null
        view.showErrorDialog(R.string.error_permission_save_declined)
        repository.removeScheduledVideos()
    }

    private fun download(item: Item) {
        val request: VideoRequest? = downloadRequestBuilder.buildRequest(item)
        // Once the download starts, the callback runs on the main thread; errors go to the shared
        // error handler.
        addDisposable(downloadInteractor.forceDownloadVideo(request!!)
                // scheduler: Android main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onVideoDownloadStarted() }, this::processErrorOccurred))
    }

    private fun scheduleDownload(item: Item) {
        // When no video can be built from the item, nothing happens.
        val video: DownloadableVideo? = scheduledDownloadInteractor.buildVideoFromItem(item)
        video?.let {
            // A false result means the video is already scheduled, so the user gets a toast and is
            // sent to the downloads screen.
            if (repository.saveScheduledVideoItem(it))
                view.showSnackbar(R.string.schedule_download_done)
            else {
                toastHelper.show(translator.apply(R.string.error_download_already_exist))
                router.openDownloads()
            }
        }
    }

    private fun onVideoDownloadStarted() {
        // The warning is shown only while downloads must wait for Wi-Fi; the progress notification
        // and downloads screen follow in every case.
        if (downloadPermissionsInteractor.shouldWaitForWifi())
            toastHelper.show(translator.apply(R.string.download_on_mobile_alert))
        notificationInteractor.showDownloadNotification(downloadInteractor.downloadProgressObservable)
        router.openDownloads()
    }

    private fun openDivaPlayer(item: Item) {
        trackDivaOpen(item)
        // The player configuration is built only from the item's extensions.
        val divaPlayerConfiguration: DivaPlayerConfiguration = divaConfigurationFactory.configureDiva(item.extensions)
        router.openDiva(divaPlayerConfiguration)
    }

    private fun trackDivaOpen(item: Item) {
        val map: MutableMap<String, String> = hashMapOf()
        // The event carries videoId only when the item has one; otherwise it is sent with an empty
        // map.
        item.videoId?.run {
            map["videoId"] = this
        }
        analyticsProcessor.track(AnalyticsEvent(
                dataBundle = map,
                eventType = AnalyticsEventType.PLAY_VIDEO))
    }
}
