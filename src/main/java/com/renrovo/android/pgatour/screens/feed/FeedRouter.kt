/*
 * Turns navigation requests from the feed screens into Android navigation for the hosting
 * activity. It builds intents for feed, leaderboard, video, login, profile, onboarding and web
 * screens, and picks the activity class from the link's action or PGA link type. It then starts
 * that activity, starts it for a result on a fragment, or finishes the current activity with a
 * result. Each intent names the screen to show in the FRAGMENT extra. Login, profile and
 * onboarding do nothing while panic mode is on, and openWebView launches only after the menu has
 * had animationLength milliseconds to close.
 */
package com.renrovo.android.pgatour.screens.feed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.widget.Toast

import com.renrovo.android.ottframework.core.api.reponses.config.InAppRateConfig
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.dto.LinkAction
import com.renrovo.android.ottframework.core.utils.buildDialogBackground
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.ottframework.ui.base.screens.dialog.view.FeedDialogView
import com.renrovo.android.ottframework.ui.base.screens.router.BaseFeedRouter
import com.renrovo.android.pgatour.R
import com.renrovo.android.pgatour.activities.AppBarActivity
import com.renrovo.android.pgatour.activities.LeaderBoardActivity
import com.renrovo.android.pgatour.activities.MainActivity
import com.renrovo.android.pgatour.activities.ModalAppBarActivity
import com.renrovo.android.pgatour.activities.NoAppBarActivity
import com.renrovo.android.pgatour.activities.TranslucentActivity
import com.renrovo.android.pgatour.items.PgaLinkType
import com.renrovo.android.pgatour.screens.ScreenName
import com.renrovo.android.pgatour.screens.panicmode.PanicMode
import com.renrovo.android.pgatour.utils.BundleUtil
import com.renrovo.android.pgatour.utils.IntentUtil
import com.renrovo.android.pgatour.utils.addVideoItemToIntent

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Navigation goes through the hosting activity passed in as dispatcher; kodein supplies the
 * PanicMode.
 */
open class FeedRouter(dispatcher: BaseActivity, override val kodein: Kodein) : BaseFeedRouter<BaseActivity>(dispatcher), KodeinAware {
    /**
     * Resolved lazily on first use. openLogin, openProfile and openOnBoarding return without
     * navigating when isInPanicMode is true.
     */
    private val panicMode: PanicMode by instance()
    init {
        // Delay in milliseconds that openScreenFromMenu waits after closeMenu before starting the
        // next activity, read from the animation_length integer resource.
        animationLength = dispatcher.resources.getInteger(R.integer.animation_length)
    }

    /**
     * May return null. The result becomes the BACKGROUND extra of phone overlays and the
     * BACKGROUND argument of the feed dialog.
     */
    private fun getDialogBackground(): Bitmap? = dispatcher.buildDialogBackground()

    override fun goBack() {
        dispatcher.onBackPressed()
    }

    /**
     * Returns to the activity that started this one instead of opening a new screen, asking it to
     * load the link URL as a feed and scroll to an item. The scrollToItemWithId extension wins
     * over scrollToSectionWithId. If both are missing or item is null, SCROLL_TO_SECTION is null.
     */
    override fun reloadParent(link: Link?, item : Item?) {
        val intent = IntentUtil.createIntent()
        intent.putExtra("URL", link?.url)
        intent.putExtra("FRAGMENT", ScreenName.FEED)
        val sectionId = item?.extensions?.get("scrollToItemWithId") ?:
                item?.extensions?.get("scrollToSectionWithId")
        intent.putExtra("SCROLL_TO_SECTION", sectionId)
        // setResult has to come before finish so the result reaches the caller's onActivityResult.
        dispatcher.setResult(Activity.RESULT_OK, intent)
        dispatcher.finish()
    }

    /**
     * Shows the feed as a dialog fragment over fragment rather than as a new activity.
     */
    override fun openBackgroundDialog(url: String, fragment: Fragment) {
        openFeedDialogView(url, fragment)
    }

    /**
     * No item or link is passed, so onboarding gets no ITEM extra.
     */
    override fun openOnBoarding(softCheckFailed: Boolean) {
        openOnBoarding(softCheckFailed, null, null)
    }

    /**
     * Subscription reuses the onboarding screen with softCheckFailed false. The overload below
     * forwards a non-null item as the ITEM extra.
     */
    fun openSubscribe() {
        openOnBoarding(false, null, null)
    }

    fun openSubscribe(item: Item?) {
        openOnBoarding(false, item, null)
    }

    /**
     * Only a MainActivity host has a menu to close. With any other host this does nothing.
     */
    override fun closeMenu() {
        if (dispatcher is MainActivity) {
            val app = dispatcher as? MainActivity
            app?.let {
                app.closeMenu()
            }
        }
    }


    override fun openFeedForResult(link: Link, fragment: Fragment) {
        // Schedule and calendar open as a translucent overlay. Every path uses request code
        // FEED_FILTER_LIST, so the result returns to this fragment.
        when(PgaLinkType.getByTag(link.rawType)) {
            PgaLinkType.OPEN_SCHEDULE, PgaLinkType.OPEN_CALENDAR -> openOverlayForResult(link, fragment)
            else -> {
                // Any other link type opens a plain feed in AppBarActivity.
                val intent = IntentUtil.createIntent(dispatcher, AppBarActivity::class.java)
                intent.putExtra("FRAGMENT", ScreenName.FEED)
                intent.putExtra("URL", link.url)
                fragment.startActivityForResult(intent, FEED_FILTER_LIST)
            }

        }
    }

    /**
     * If this activity was started for a result (callingActivity is set), the link goes back to
     * the caller as a result, like reloadParent without a scroll target. Otherwise a new activity
     * is started, with its class picked from the link.
     */
    override fun openFeedDetails(link: Link, item : Item?) {
        if (dispatcher.callingActivity != null) {
            val intent = IntentUtil.createIntent()
            intent.putExtra("URL", link.url)
            intent.putExtra("FRAGMENT", ScreenName.FEED)
            dispatcher.setResult(Activity.RESULT_OK, intent)
            dispatcher.finish()
        } else {

            // Cases are checked in order. A link whose action is FEED_OPEN_OVERLAY opens
            // translucent even when its type is VIDEO_OPEN_MODAL or OPEN_LEADERBOARD.
            val intent = when {
                link.action == LinkAction.FEED_OPEN_OVERLAY -> {
                    IntentUtil.createIntent(dispatcher, TranslucentActivity::class.java).apply {
                        putExtra("FRAGMENT", ScreenName.FEED)
                    }
                }
                PgaLinkType.getByTag(link.rawType) == PgaLinkType.VIDEO_OPEN_MODAL -> {
                    IntentUtil.createIntent(dispatcher, ModalAppBarActivity::class.java).apply {
                        putExtra("FRAGMENT", ScreenName.PLAY_VIDEO_MODAL)
                    }
                }
                PgaLinkType.getByTag(link.rawType) == PgaLinkType.OPEN_LEADERBOARD -> {
                    // A leaderboard URL containing /web/ opens LeaderBoardActivity on any device.
                    // Other leaderboard links open without an app bar on phones and as a
                    // translucent overlay elsewhere.
                    val isSponsoredRedirect = link.url.contains("/web/")
                    val targetActivity = when {
                        isSponsoredRedirect -> {
                            LeaderBoardActivity::class.java
                        }
                        deviceInfoProvider.isPhone -> {
                            NoAppBarActivity::class.java
                        }
                        else -> {
                            TranslucentActivity::class.java
                        }
                    }
                    IntentUtil.createIntent(dispatcher, targetActivity).apply {
                        if (isSponsoredRedirect) {
                            // Only the LeaderBoardActivity path gets this extra. The URL extra
                            // added after the when goes on every branch.
                            putExtra("LeaderBoardActivity.URL", link.url)
                        }
                        putExtra("FRAGMENT", ScreenName.FEED)
                    }
                }
                else -> {
                    IntentUtil.createIntent(dispatcher, AppBarActivity::class.java).apply {
                        putExtra("FRAGMENT", ScreenName.FEED)
                    }
                }
            }
            // Set once after the when, so each branch's intent carries the link URL.
            intent.putExtra("URL", link.url)
            dispatcher.startActivity(intent)
        }

    }

    override fun sendFeedback(inAppRateConfig: InAppRateConfig, extraText: String): Boolean {
        Toast.makeText(dispatcher, "sendFeedback", Toast.LENGTH_SHORT).show()
        return true
    }

    /**
     * The link is not used; login depends only on item.
     */
    override fun openLogin(item: Item, link: Link) {
        openLogin(item)
    }

    /**
     * addVideoItemToIntent is an extension on a nullable Item, so it is called even when item is
     * null.
     */
    override fun openLogin(item: Item?) {
        if (panicMode.isInPanicMode) {
            return
        }
        val intent = IntentUtil.createIntent(dispatcher, ModalAppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.LOGIN)
        item.addVideoItemToIntent(intent)
        dispatcher.startActivity(intent)
    }

    override fun openFavoriteTeamSelect() {
    }

    override fun openDownloads() {
    }

    override fun openSettings() {
        Toast.makeText(dispatcher, "Settings", Toast.LENGTH_SHORT).show()
    }

    /**
     * Profile opens full screen without an app bar, unless panic mode is on.
     */
    override fun openProfile() {
        if (panicMode.isInPanicMode) {
            return
        }
        val intent = IntentUtil.createIntent(dispatcher, NoAppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.PROFILE)
        dispatcher.startActivity(intent)
    }

    /**
     * Stays in the current activity: the dispatcher is asked to select the MAIN screen, with item
     * under ITEM.
     */
    override fun openNavigationScreen(item: Item) {
        val bundle = BundleUtil.createBundle()
        bundle.putParcelable("ITEM", item)
        dispatcher.selectFragment(ScreenName.MAIN, bundle)
    }

    /**
     * Web links and web views take the same path.
     */
    override fun openWebLink(url: String, internalOpen: Boolean) {
        openWebView(url, internalOpen)
    }

    /**
     * When internalOpen is false, no OPEN_IN_WEBVIEW extra is added at all, rather than false.
     */
    override fun openWebView(url: String, internalOpen: Boolean) {
        openScreenFromMenu(ScreenName.WEB) { intent ->
            intent.putExtra("URL", url)
            if (internalOpen) {
                intent.putExtra("OPEN_IN_WEBVIEW", true)
            }
        }
    }

    /**
     * Unlike openScreenFromMenu, this starts right after closeMenu, with no delay and no slide
     * animation.
     */
    override fun openPrinciplePartners() {
        closeMenu()
        val i = Intent(dispatcher, AppBarActivity::class.java)
        i.putExtra("FRAGMENT", ScreenName.PRINCLIPLE_PARTNERS)
        // CLEAR_TOP removes any activities above an existing AppBarActivity in the task before it
        // is shown.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        dispatcher.startActivity(i)
    }


    /**
     * Called only from openFeedForResult for schedule and calendar links. Schedule shows the FEED
     * screen and calendar the CALENDAR screen inside TranslucentActivity. Only phones get the
     * background bitmap.
     */
    private fun openOverlayForResult(item: Link, fragment: Fragment) {
        val intent = Intent(dispatcher, TranslucentActivity::class.java)
        if (PgaLinkType.getByTag(item.rawType) == PgaLinkType.OPEN_SCHEDULE) {
            intent.putExtra("FRAGMENT", ScreenName.FEED)
        } else if (PgaLinkType.getByTag(item.rawType) == PgaLinkType.OPEN_CALENDAR) {
            intent.putExtra("FRAGMENT", ScreenName.CALENDAR)
        }
        if (deviceInfoProvider.isPhone) {
            intent.putExtra("BACKGROUND", getDialogBackground())
        }

        intent.putExtra("URL", item.url)

        // Started from the fragment, so the result returns to that fragment's onActivityResult.
        fragment.startActivityForResult(intent, FEED_FILTER_LIST)
    }

    /**
     * ITEM is added only when item is non-null. The receiving screen must therefore allow it to be
     * absent.
     */
    override fun openOnBoarding(softCheckFailed: Boolean, item: Item?, link : Link?) {
        if (panicMode.isInPanicMode) {
            return
        }
        val intent = IntentUtil.createIntent(dispatcher, AppBarActivity::class.java)
        intent.putExtra("FRAGMENT", ScreenName.ONBOARDING)
        intent.putExtra("SOFT_ENTITLEMENT_FAILED", softCheckFailed)
        intent.putExtra("URL", link)
        item?.let{
            intent.putExtra("ITEM", item)
        }
        dispatcher.startActivity(intent)
    }

    /**
     * Returns without showing anything when fragment has no fragmentManager, for example when it
     * is not attached.
     */
    private fun openFeedDialogView(url: String, fragment: Fragment) {
        val supportFragmentManager = fragment.fragmentManager ?: return
        val bundle = Bundle().apply {
            putParcelable("BACKGROUND", getDialogBackground())
            putString("URL", url)
        }
        val fragmentDialog = FeedDialogView.getInstance(bundle)
        // The target fragment lets the dialog report back to the fragment that opened it.
        fragmentDialog.setTargetFragment(fragment, 23423)
        fragmentDialog.show(supportFragmentManager, "dlg2")
    }

    /**
     * Closes the menu, then posts the launch of AppBarActivity for screens with a delay of
     * animationLength. With animationLength 300, the activity starts about 300 ms after closeMenu.
     * intentExtender adds screen-specific extras just before the start. Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one, such as the main thread.
     */
    private fun openScreenFromMenu(screens : ScreenName, intentExtender: ((Intent) -> Unit)? = null) {
        closeMenu()
        Handler().postDelayed({
            val i = Intent(dispatcher, AppBarActivity::class.java)
            i.putExtra("FRAGMENT", screens)
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            if (intentExtender != null) intentExtender(i)
            dispatcher.startActivity(i)
            // Replaces the default transition with a slide from the bottom.
            dispatcher.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        }, animationLength.toLong())
    }
}
