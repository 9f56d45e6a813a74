/*
 * Implements the framework's FeedFragmentCreator hook with this app's FeedView, passing the
 * argument bundle straight to FeedView.getInstance.
 */
package com.renrovo.android.pgatour.screens.feed

import android.os.Bundle

import com.renrovo.android.ottframework.core.interactors.FeedFragmentCreator
import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView

class PgaFeedFragmentCreator : FeedFragmentCreator {
    override fun createFragment(arguments: Bundle): BaseFeedView<*,*,*> {
        return FeedView.getInstance(arguments)
    }

}
