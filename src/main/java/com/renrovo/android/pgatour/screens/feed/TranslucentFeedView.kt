/*
 * Variant of FeedView that differs only in its layout, fragment_translucent_feed. Its getInstance
 * returns a TranslucentFeedView, typed as FeedView, with data as its arguments.
 */
package com.renrovo.android.pgatour.screens.feed

import android.os.Bundle

import com.renrovo.android.pgatour.R

open class TranslucentFeedView : FeedView() {
    override val contentLayoutID: Int
        get() = R.layout.fragment_translucent_feed

    companion object {
        @JvmStatic
        fun getInstance(data: Bundle): FeedView {
            val frag = TranslucentFeedView()
            frag.arguments = data
            return frag
        }
    }
}
