/*
 * Builds a PgaPagerPresenter for a PagerView, pairing it with a new FeedRouter, the same router
 * type the feed presenters use.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.pager.PagerView
import com.renrovo.android.pgatour.screens.pager.PgaPagerPresenter

import org.kodein.di.bindings.BindingKodein

object PgaPagerPresenterFactory : (BindingKodein<*>, PagerView) -> PgaPagerPresenter {
    override fun invoke(receiver: BindingKodein<*>, view: PagerView): PgaPagerPresenter {
        // The cast fails at runtime if the view's activity is null or is not a BaseActivity.
        val activity = view.activity as BaseActivity
        val router = FeedRouter(activity, receiver.kodein)

        return PgaPagerPresenter(view, router)
    }
}
