/*
 * Declares the navigation actions a feed screen can request, such as login, web links, feed
 * details, onboarding, settings, downloads and feedback. Subclasses implement each action for a
 * specific activity type. Only openDiva has a body here: it hands its configuration and the
 * dispatcher activity to Diva4Starter.
 */
package com.renrovo.android.ottframework.ui.base.screens.router

import android.support.v4.app.Fragment
import com.renrovo.android.ottframework.core.api.reponses.config.InAppRateConfig
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.player.Diva4Starter
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.base.activities.BaseActivity

abstract class BaseFeedRouter<A : BaseActivity>(dispatcher: A) : BaseRouter<A>(dispatcher) {

    companion object {
        const val FEED_FILTER_LIST = 491
        const val THIS_TARGET_FRAGMENT = 23423
    }

    /**
     * Starts at 0 and is neither read nor written in this class.
     */
    protected var animationLength: Int = 0

    abstract fun openBackgroundDialog(url: String, fragment: Fragment)

    /**
     * A default value on an abstract function also applies to overrides, so a call such as
     * openWebLink(url) passes internalOpen = false.
     */
    abstract fun openWebLink(url: String, internalOpen: Boolean = false)

    abstract fun openWebView(url: String, internalOpen: Boolean)

    /**
     * Callable with no arguments (item = null); the overload below requires both a non-null Item
     * and a Link.
     */
    abstract fun openLogin(item: Item? = null)

    abstract fun openLogin(item: Item, link: Link)

    abstract fun openDownloads()

    abstract fun openFeedForResult(link: Link, fragment: Fragment)

    abstract fun openFeedDetails(link: Link, item: Item?)

    abstract fun openProfile()

    abstract fun openSettings()

    abstract fun closeMenu()

    abstract fun goBack()

    abstract fun reloadParent(link: Link?, item: Item?)

    abstract fun openOnBoarding(softCheckFailed: Boolean, item: Item?, link: Link?)

    /**
     * Same action without an item or link, so callers do not have to pass explicit nulls.
     */
    abstract fun openOnBoarding(softCheckFailed: Boolean)

    abstract fun openPrinciplePartners()

    abstract fun openNavigationScreen(item: Item)

    abstract fun openFavoriteTeamSelect()

    /**
     * Not open, so subclasses cannot change how the player is started.
     */
    fun openDiva(configuration: DivaPlayerConfiguration) {
        Diva4Starter.startDivaPlayer(dispatcher, configuration)
    }

    abstract fun sendFeedback(inAppRateConfig: InAppRateConfig, extraText: String): Boolean
}
