/*
 * Turns each pager page into a feed placeholder fragment. The fragment gets the page URL and a
 * pager-screen flag in its arguments, plus a boolean that is true only for position zero.
 * Subclasses can override how the fragment is created.
 */
package com.renrovo.android.ottframework.ui.base.screens.pager

import android.os.Bundle
import android.support.v4.app.Fragment

import com.renrovo.android.ottframework.ui.base.screens.view.FeedPlaceholderFragment

open class BasePagerFragmentFactory : PagerFragmentFactory {

    protected open fun createFeedPlaceholderFragment(position: Int, page: Page): Fragment =
            FeedPlaceholderFragment.newInstance(Bundle().apply {
                    putString("URL", page.url)
                    putBoolean("IS_PAGER_SCREEN", true)
                }, position == 0)

    override fun createFragment(position: Int, page: Page): Fragment =
            createFeedPlaceholderFragment(position, page)
}
