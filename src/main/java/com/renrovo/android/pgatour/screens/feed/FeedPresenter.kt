/*
 * Feed screen presenter that extends the base feed presenter with stored-video playback,
 * subscription upgrade checks and analytics tracking. Dependencies are resolved lazily through
 * Kodein instance(). Subscription checks load the user account asynchronously, register each
 * subscription with addDisposable, and branch on PgaUserSubscriptions to route, show a dialog or
 * track an error. When a feed loads, it is tracked, the rate and offer pop-ups may be set up, and
 * the page name is stored.
 */
package com.renrovo.android.pgatour.screens.feed

import com.renrovo.android.ottframework.core.analytics.AnalyticsEvent
import com.renrovo.android.ottframework.core.analytics.AnalyticsEventType
import com.renrovo.android.ottframework.core.analytics.AnalyticsProcessor
import com.renrovo.android.ottframework.core.dto.Feed
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.dto.firstLink
import com.renrovo.android.ottframework.core.interactors.SubscriptionNotEnoughError
import com.renrovo.android.ottframework.core.interactors.VideoCheckResult
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.safeString
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher
import com.renrovo.android.ottframework.ui.base.screens.presenter.BaseFeedPresenter
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.core.dto.PgaUserSubscriptions
import com.renrovo.android.pgatour.core.dto.UserAccount
import com.renrovo.android.pgatour.core.interactors.PgaUserAccountInteractor
import com.renrovo.android.pgatour.core.offers.PgaOfferController
import com.renrovo.android.pgatour.core.rate.PgaRateController
import com.renrovo.android.pgatour.core.storage.PgaAppStorage
import com.renrovo.android.pgatour.core.storage.PgaItemAppStorage
import com.renrovo.android.pgatour.utils.isVideoItem
import io.reactivex.functions.Consumer
import org.kodein.di.generic.M
import org.kodein.di.generic.instance

open class FeedPresenter(view: FeedView, router: FeedRouter) : BaseFeedPresenter<FeedView, FeedPresenter, FeedRouter>(view, router) {
    /**
     * Keys for the data bundle sent by trackSubscriptionPlatformError.
     */
    companion object {
        const val CUSTOM_EVENT = "custom_event"
        const val USER_CONTEXT = "user_context"
        const val PAGE_CONTEXT = "page_context"
        const val ERROR_TYPE = "error_type"
        const val TRACK_ACTION = "track_action"
    }

    private val analyticsProcessor: AnalyticsProcessor by instance()
    private val appStorage: AppStorage by instance()
    private val pgaItemAppStorage: PgaItemAppStorage by instance()
    private val pgaAppStorage: PgaAppStorage by instance()
    private val pgaRateController: PgaRateController by instance()
    private val pgaOfferController: PgaOfferController by instance()
    private val userAccountInteractor: PgaUserAccountInteractor by instance()
    // The dispatcher is created with this screen's router and view as its argument
    private val itemDispatcher: ItemDispatcher by instance(arg = M<BaseFeedRouter<*>, BaseView<*, *, *>>(router, view))

    private fun createAnalyticsEvent(feed: Feed, analyticsEventType: AnalyticsEventType): AnalyticsEvent {
        return AnalyticsEvent(eventType = analyticsEventType, feed = feed)
    }

    override fun divaPlayerOpened() {
        pgaItemAppStorage.removeVideoItemToPlayOnFeedLoad()
    }

    /**
     * Nothing happens unless appStorage is a PgaAppStorage and a video item is stored. If the geo
     * check passes and the user is logged in, the item is played. If the user is not logged in,
     * login opens and the item is not popped, so it stays stored. If the geo check fails, the item
     * is popped and passed to checkVideo with its first link.
     */
    override fun checkDeepLinkVideoItemAndPlay() {
        if (pgaItemAppStorage.isVideoItemToPlayOnFeedLoadSet()) {
            (appStorage as? PgaAppStorage)?.also {
                if (pgaItemAppStorage.isVideoItemToPlayOnFeedloadGeoValid()) {
                    if (it.isLoggedIn()) {
                        playStoredLinkItem()
                    } else if (!appStorage.isLoggedIn()) {
                        goToLogin()
                    }
                } else {
                    pgaItemAppStorage.popVideoItemToPlayOnFeedLoad()?.let { item ->
                        checkVideo(item, item.firstLink)
                    }
                }
            }
        }
    }

    private fun goToLogin() {
        val loginAction = Link(LinkAction.LOGIN_OPEN)
        itemDispatcher.processItem(loginAction)
    }

    /**
     * The item is popped before the type checks. A stored item that is not a video Item, or has no
     * links, is therefore dropped without dispatching anything.
     */
    private fun playStoredLinkItem() {
        pgaItemAppStorage.popVideoItemToPlayOnFeedLoad()?.let { item ->
            if (item.isVideoItem() && item is Item) {
                item.links.firstOrNull()?.let { it ->
                    itemDispatcher.processItem(it, item)
                }
            }
        }
    }

    /**
     * The event carries only the fixed extras and the feed, which may be null. No event type is
     * set.
     */
    private fun trackSubscriptionPlatformError(feed: Feed?) {
        val extras = mapOf(
                CUSTOM_EVENT to "user_error",
                USER_CONTEXT to "true",
                PAGE_CONTEXT to "true",
                ERROR_TYPE to "no_cross_platform_upgrade",
                TRACK_ACTION to "true"
        )
        val analyticsEvent = AnalyticsEvent(dataBundle = extras, feed = feed)
        analyticsProcessor.track(analyticsEvent)
    }

    /**
     * User tags are filled from the account before the platform check runs. filterNotNull drops
     * null entries from the subscription list, and a null list stays null. A failed account load
     * shows the generic unknown-error dialog.
     */
    fun openSubscribe(item: Item?) {
        addDisposable(userAccountInteractor.loadAccount().subscribe(Consumer<UserAccount> {
            pgaAppStorage.fillUserTags(it)
            if (PgaUserSubscriptions.isSubscriptionPlatform(it.subscriptions?.filterNotNull(), it)) {
                router.openSubscribe(item)
            } else {
                trackSubscriptionPlatformError(feed)
                view.showErrorDialog(R.string.dialog_message_upgradenotallowed)
            }
        }, Consumer<Throwable> {
            view.showErrorDialog(R.string.error_unknown)
        }))
    }

    /**
     * Does nothing while the view has no activity. The ask flag is cleared before the rate
     * controller is initialised, so the rate controller is set up at most once while the flag
     * stays false. The offer controller is initialised on every call.
     */
    private fun validPopUp() {
        view.activity?.let {
            if (pgaAppStorage.canAskPopUpShowUp) {
                pgaAppStorage.storeCanAskPopUpShowUp(false)
                pgaRateController.init(it, translator)
            }
            pgaOfferController.init(it, translator)
        }
    }

    /**
     * If an upgrade is possible, the upgrade dialog is offered for the item. Otherwise the message
     * defaults to subscription-not-enough. It is replaced with upgrade-not-allowed, and the
     * platform error is tracked, only when the platform check also fails.
     */
    private fun videoSubscriptionNotEnough(item: Item?) {
        addDisposable(userAccountInteractor.loadAccount().subscribe(Consumer<UserAccount> {
            if (PgaUserSubscriptions.isEnabledToUpgrade(it.subscriptions?.filterNotNull())) {
                view.showSubscriptionNotEnoughDialog(item)
            } else {
                var errorResourceId = R.string.error_subscription_not_enough
                if (!PgaUserSubscriptions.isSubscriptionPlatform(it.subscriptions?.filterNotNull(), it)) {
                    errorResourceId = R.string.dialog_message_upgradenotallowed
                    trackSubscriptionPlatformError(feed)
                }
                view.showErrorDialog(errorResourceId)
            }
        }, Consumer<Throwable> {
            view.showErrorDialog(R.string.error_unknown)
        }))
    }

    /**
     * Only SubscriptionNotEnoughError is handled here. All other results go to the base presenter.
     */
    override fun processVideoCheckResult(result: VideoCheckResult) {
        when (result) {
            is SubscriptionNotEnoughError -> {
                videoSubscriptionNotEnough(result.item)

            }
            else -> super.processVideoCheckResult(result)
        }
    }

    /**
     * The error argument is not used, and the event has no feed attached.
     */
    override fun trackFeedError(error: Throwable) {
        val event = AnalyticsEvent(eventType = AnalyticsEventType.FEED_ERROR)
        analyticsProcessor.track(event)
    }

    /**
     * Order: tracking first, then the pop-up setup, then the page name. The page name comes from
     * the "page_name" entry of the analytics payload and falls back to an empty string when that
     * entry is missing.
     */
    override fun trackFeedLoaded(feed: Feed) {
        val event = createAnalyticsEvent(feed, AnalyticsEventType.FEED_LOADED)
        analyticsProcessor.track(event)
        validPopUp()
        (appStorage as? PgaAppStorage)
                ?.storePageName((feed.metadata.analyticsPayload?.get("page_name")).safeString ?: "")
    }

    /**
     * The title is taken from the first section. With no sections, or a null title, the current
     * title is left unchanged.
     */
    override fun updateTitle(feed: Feed) {
        feed.sections.firstOrNull()?.title?.let {
            view.setTitle(it)
        }
    }
}
