package com.renrovo.android.pgatour

import com.renrovo.android.ottframework.ui.base.activities.BaseActivity
import com.renrovo.android.pgatour.screens.feed.FeedRouter
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalPresenter
import com.renrovo.android.pgatour.screens.playvideomodal.PlayVideoModalView

import h.b.a.b.c_2

object PlayVideoModalPresenterFactory : (c_2<*>, PlayVideoModalView) -> PlayVideoModalPresenter {
    override fun invoke(receiver: c_2<*>, view: PlayVideoModalView): PlayVideoModalPresenter {
        // The cast throws ClassCastException unless the view's activity is a BaseActivity; the
        // modal presenter reuses the feed screens' FeedRouter.
        val activity = view.activity as BaseActivity
        val router = FeedRouter(activity, receiver.kodein)

        return PlayVideoModalPresenter(view, router)
    }
}
