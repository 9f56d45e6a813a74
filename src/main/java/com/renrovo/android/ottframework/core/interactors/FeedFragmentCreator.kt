/*
 * Contract for building a feed view from a Bundle of arguments.
 */
package com.renrovo.android.ottframework.core.interactors

import android.os.Bundle

import com.renrovo.android.ottframework.ui.base.screens.view.BaseFeedView

interface FeedFragmentCreator {
    fun createFragment(arguments: Bundle): BaseFeedView<*, *, *>
}
