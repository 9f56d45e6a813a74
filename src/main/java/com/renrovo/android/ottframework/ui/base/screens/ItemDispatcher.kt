/*
 * Turns a tapped link's action into navigation, dialogs, reminders, logout or stored flags for
 * feed screens, with processItemInternal as the single entry point that branches on link.action.
 * Most branches forward to the router, while a few pass through private helpers that first read or
 * write AppStorage. The rate prompt is a chain of in-app dialogs: each one is added to FakeFeeds
 * and then opened through the router under a fixed URL. The rate and feedback answers then lead to
 * the thanks dialog, the store page, a feedback email or a flag that stops further prompts.
 */
package com.renrovo.android.ottframework.ui.base.screens

import android.content.Context
import android.os.Build

import com.renrovo.android.foundation.strings.Translator
import com.renrovo.android.ottframework.core.api.rxjava.fakefeed.FakeFeeds
import com.renrovo.android.ottframework.core.dto.AppConfig
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction.*
import com.renrovo.android.ottframework.core.dto.isHelpItem
import com.renrovo.android.ottframework.core.interactors.AuthenticationInteractor
import com.renrovo.android.ottframework.core.interactors.ErrorHelper
import com.renrovo.android.ottframework.core.interactors.FavoriteTeamInteractor
import com.renrovo.android.ottframework.core.interactors.MarketInteractor
import com.renrovo.android.ottframework.core.notifications.NotificationUpcomingProcessor
import com.renrovo.android.ottframework.core.settings.AppStorage
import com.renrovo.android.ottframework.core.utils.ToastHelper
import com.renrovo.android.ottframework.ui.base.screens.ItemDispatcher.DialogType.*
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView
import com.renrovo.android.ottframework.ui.base.screens.view.BaseView
import com.renrovo.ottframework.R

import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import org.kodein.di.generic.instanceOrNull

open class ItemDispatcher(
    protected val router: BaseFeedRouter<*>,
    protected val view: BaseView<*, *, *>,
    kodein: Kodein
) : BaseItemDispatcher(kodein) {

    /**
     * Selects which fake dialog feed showDialog registers and which fixed URL it opens.
     */
    enum class DialogType {
        RATE_DIALOG,
        FEEDBACK_DIALOG,
        THANKS_DIALOG
    }

    // Dependencies resolved lazily from the injection container
    protected val context: Context by instance<Context>()
        .provideDelegate(this, ItemDispatcher::context)
    protected val storage: AppStorage by instance<AppStorage>()
        .provideDelegate(this, ItemDispatcher::storage)
    protected val translator: Translator by instance<Translator>()
        .provideDelegate(this, ItemDispatcher::translator)
    /**
     * Uses instanceOrNull, so this is null when the container has no binding, and trySetReminder
     * checks for that.
     */
    protected val notificationUpcomingProcessor: NotificationUpcomingProcessor? by instanceOrNull<NotificationUpcomingProcessor>()
        .provideDelegate(this, ItemDispatcher::notificationUpcomingProcessor)
    protected val appConfig: AppConfig by instance<AppConfig>()
        .provideDelegate(this, ItemDispatcher::appConfig)
    protected val toastHelper: ToastHelper by instance<ToastHelper>()
        .provideDelegate(this, ItemDispatcher::toastHelper)
    protected val favoriteTeamInteractor: FavoriteTeamInteractor by instance<FavoriteTeamInteractor>()
        .provideDelegate(this, ItemDispatcher::favoriteTeamInteractor)
    protected val fakeFeeds: FakeFeeds by instance<FakeFeeds>()
        .provideDelegate(this, ItemDispatcher::fakeFeeds)
    protected val marketInteractor: MarketInteractor by instance<MarketInteractor>()
        .provideDelegate(this, ItemDispatcher::marketInteractor)
    /**
     * Resolved from the String binding tagged "versionName" and written into the feedback email
     * footer.
     */
    private val versionName: String by instance<String>("versionName")
        .provideDelegate(this, ItemDispatcher::versionName)
    private val authenticationInteractor: AuthenticationInteractor by instance<AuthenticationInteractor>()
        .provideDelegate(this, ItemDispatcher::authenticationInteractor)

    /**
     * Does nothing when there is no item or the view is not a feed view; player and download
     * actions are only handled on feed views.
     */
    private fun checkVideo(item: Item?, link: Link) {
        if (item != null && view is BaseFeedView<*,*,*>)
            view.checkVideo(item, link)
    }

    /**
     * Footer appended to feedback emails, kept below the user's text by the leading blank lines;
     * it reports "anonymous" instead of a username when storage says the user is not logged in.
     */
    private fun getExtraText() = "\n\n\n\n\n-------\n" +
            "Username: ${if (storage.isLoggedIn()) storage.username else "anonymous"}\n" +
            "Version name: $versionName\n" +
            "Device manufacturer: ${Build.MANUFACTURER}\n" +
            "Device model: ${Build.MODEL}\n" +
            "Android: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"

    /**
     * A successful logout is ignored here, and a failure is shown as an error dialog styled by
     * ErrorHelper.
     */
    private fun logout() {
        authenticationInteractor.logout().subscribe({}, { view.showErrorDialog(ErrorHelper().getErrorStyle(it)) })
    }

    /**
     * Postpones the favorite-team notification before opening the link's URL as a background
     * dialog.
     */
    private fun onFavoriteTeamDeny(link: Link) {
        favoriteTeamInteractor.postponeFavoriteTeamNotification()
        router.openBackgroundDialog(link.url, view)
    }

    private fun openMenu(item: Item) {
        router.openNavigationScreen(item)
    }

    /**
     * Opens the app's store page, stops future rate prompts and then shows the thanks dialog.
     */
    private fun rateDialogPositive(view: BaseView<*, *, *>) {
        marketInteractor.openAppPage(view.requireActivity())
        storage.setDontShowRateAPP(true)
        showDialog(view, DialogType.THANKS_DIALOG)
    }

    private fun reloadSelf(url: String) {
        (view as? BaseFeedView<*, *, *>)?.reloadFeed(url)
    }

    /**
     * When the config has no inAppRateConfig, nothing happens at all, including the don't-show
     * flag.
     */
    private fun sendEmail() {
        appConfig.customParameters.inAppRateConfig?.run {
            storage.setDontShowRateAPP(true)
            router.sendFeedback(this, getExtraText())
        }
    }

    /**
     * The thanks dialog opens before the email is sent, and it opens even when sendEmail finds no
     * config.
     */
    private fun sendFeedbackPositive(view: BaseView<*, *, *>) {
        showDialog(view, DialogType.THANKS_DIALOG)
        sendEmail()
    }

    /**
     * Each case registers its fake feed first and then opens a background dialog on that feed's
     * fixed URL, so the URL and the add call must stay paired.
     */
    private fun showDialog(view: BaseView<*, *, *>, dialogType: DialogType) {
        when (dialogType) {
            RATE_DIALOG -> {
                fakeFeeds.addFakeRateDialog()
                router.openBackgroundDialog("fake_rate_dialog_url", view)
            }
            FEEDBACK_DIALOG -> {
                fakeFeeds.addFakeFeedbackDialog()
                router.openBackgroundDialog("fake_feedback_dialog_url", view)
            }
            THANKS_DIALOG -> {
                fakeFeeds.addFakeThanksDialog()
                router.openBackgroundDialog("fake_thanks_dialog_url", view)
            }
        }
    }

    /**
     * With notifications enabled but no processor bound, the method does nothing and gives no
     * feedback. With notifications off, it shows a translated toast and sets no reminder.
     */
    private fun trySetReminder(item: Item) {
        if (storage.notification) {
            if (notificationUpcomingProcessor != null) {
                notificationUpcomingProcessor?.run { addUpcomingNotification(item) }
                view.showSnackbar(R.string.local_notification_set_message)
            }
        } else {
            val message = translator.apply(R.string.notification_disabled_message)
            toastHelper.show(message)
        }
    }

    /**
     * Actions that need an item (MENU_OPEN, NOTIFICATION_SET, ONBOARDING_OPEN) are skipped when
     * item is null, and any action not listed falls to the empty else branch.
     */
    override fun processItemInternal(link: Link, item: Item?) {
        when (link.action) {
            CLOSE -> router.goBack()
            DOWNLOADS_OPEN -> router.openDownloads()
            FAVORITE_TEAM_GO_TO_SELECTION -> router.openFavoriteTeamSelect()
            FAVORITE_TEAM_NO_ANYMORE -> onFavoriteTeamDeny(link)
            FEED_FILTER_OPEN -> router.openFeedForResult(link, view)
            FEED_OPEN -> router.openFeedDetails(link, item)
            FEED_OPEN_MODAL -> router.openBackgroundDialog(link.url, view)
            LOGIN_OPEN -> router.openLogin(item)
            LOGOUT -> logout()
            MENU_CLOSE -> router.closeMenu()
            MENU_OPEN -> if (item != null) openMenu(item)
            NOTIFICATION_SET -> if (item != null) trySetReminder(item)
            ONBOARDING_OPEN -> if (item != null) router.openOnBoarding(false, item, link)
            PLAYER_OPEN, VIDEO_DOWNLOAD, VIDEO_SCHEDULE_DOWNLOAD -> checkVideo(item, link)
            PROFILE_OPEN -> router.openProfile()
            // Declining the rate dialog leads to the feedback dialog, whose answers are handled by
            // the SEND_FEEDBACK branches below.
            RATE_DIALOG_NEGATIVE -> showDialog(view, FEEDBACK_DIALOG)
            RATE_DIALOG_POSITIVE -> rateDialogPositive(view)
            // Sets the stored videos counter back to zero, with no dialog shown.
            RATE_DIALOG_REMIND_LATER -> storage.videosCounter = 0
            RELOAD_PARENT -> router.reloadParent(link, item)
            RELOAD_SELF -> reloadSelf(link.url)
            // Declining feedback only sets the flag that stops further rate prompts.
            SEND_FEEDBACK_NEGATIVE -> storage.setDontShowRateAPP(true)
            SEND_FEEDBACK_POSITIVE -> sendFeedbackPositive(view)
            SETTINGS_OPEN -> router.openSettings()
            SHOW_RATE_DIALOG -> showDialog(view, RATE_DIALOG)
            // item may be null here, and isHelpItem is still called on it.
            WEB_VIEW_OPEN -> router.openWebLink(link.url, item.isHelpItem())
            OPEN_PRINCIPLE_PARTNERS -> router.openPrinciplePartners()
            else -> {
            }
        }
    }

}
