/*
 * Declares the navigation a TV feed screen needs, leaving each subclass to decide how feeds,
 * dialogs, login, web links, background dialogs and navigation screens open for a Link, Item or
 * URL. Only the player launch is implemented here, passing the hosting activity and a
 * configuration to Diva4Starter.
 */
package com.renrovo.android.ottframework.ui.tv.screens.baseFeed.router

import android.support.v4.app.Fragment
import com.renrovo.android.ottframework.core.dto.Item
import com.renrovo.android.ottframework.core.dto.Link
import com.renrovo.android.ottframework.core.player.Diva4Starter
import com.renrovo.android.ottframework.core.player.DivaPlayerConfiguration
import com.renrovo.android.ottframework.ui.tv.TvBaseActivity
import com.renrovo.android.ottframework.ui.tv.screens.base.router.TvBaseRouter

abstract class TvBaseFeedRouter<A : TvBaseActivity>(dispatcher: A) : TvBaseRouter<A>(dispatcher) {

    companion object {
        const val THIS_TARGET_FRAGMENT = 23423
    }

    protected var animationLength: Int = 0


    abstract fun openFeedFragment(link: Link)

    abstract fun openDialogFragment(link: Link)

    abstract fun openCustomFeedFragment(link: Link)

    abstract fun reloadParent(link: Link)

    abstract fun openLogin()

    abstract fun openWebLink(url: String)

    abstract fun openBackgroudDialog(url: String, target: Fragment)

    abstract fun openNavigationScreen(item: Item, layoutPage: Int)

    abstract fun openLoginAndPlayAfter(item: Item, streamLink: Link)

    /**
     * Kotlin members are final by default, so subclasses share this route and cannot override it.
     */
    fun openDiva(configuration: DivaPlayerConfiguration) {
        Diva4Starter.startDivaPlayer(dispatcher, configuration)
    }
}
