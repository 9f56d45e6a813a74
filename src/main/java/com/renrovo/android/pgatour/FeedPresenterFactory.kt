/*
 * Builds a FeedPresenter for a given FeedView, creating a new FeedRouter from the view's activity
 * and the binding's Kodein container.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.feed.FeedPresenter
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.feed.FeedView

import org.kodein.di.bindings.BindingKodein

object FeedPresenterFactory : (BindingKodein<*>, FeedView) -> FeedPresenter {
    override fun invoke(receiver: BindingKodein<*>, view: FeedView): FeedPresenter {
        // The cast fails at runtime if the view's activity is null or is not a BaseActivity.
        val activity = view.activity as BaseActivity
        val router = FeedRouter(activity, receiver.kodein)

        return FeedPresenter(view, router)
    }
}
