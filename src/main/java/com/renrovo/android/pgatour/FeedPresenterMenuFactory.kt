/*
 * Builds a MenuFeedPresenter for a FeedView, pairing it with a new FeedRouter built from the
 * view's activity and the Kodein container.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.menu.MenuFeedPresenter
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.feed.FeedView

import org.kodein.di.bindings.BindingKodein

object FeedPresenterMenuFactory : (BindingKodein<*>, FeedView) -> MenuFeedPresenter {
    override fun invoke(receiver: BindingKodein<*>, view: FeedView): MenuFeedPresenter {
        // The cast fails at runtime if the view's activity is null or is not a BaseActivity.
        val activity = view.activity as BaseActivity
        val router = FeedRouter(activity, receiver.kodein)

        return MenuFeedPresenter(view, router)
    }
}
