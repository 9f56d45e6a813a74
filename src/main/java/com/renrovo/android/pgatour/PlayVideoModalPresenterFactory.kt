/*
 * Builds a PlayVideoModalPresenter for a PlayVideoModalView, pairing it with a new FeedRouter
 * built from the view's activity and the container.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalPresenter
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import org.kodein.di.bindings.BindingKodein

object PlayVideoModalPresenterFactory : (BindingKodein<*>, PlayVideoModalView) -> PlayVideoModalPresenter {
    override fun invoke(receiver: BindingKodein<*>, view: PlayVideoModalView): PlayVideoModalPresenter {
        // The cast fails at runtime if the view's activity is null or is not a BaseActivity, so
        // the modal view must belong to one.
        val activity = view.activity as BaseActivity
        val router = FeedRouter(activity, receiver.kodein)

        return PlayVideoModalPresenter(view, router)
    }
}
