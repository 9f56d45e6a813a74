package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedView

import org.kodein.di.TypeReference

/**
 * Carries FeedView, the same type argument as MenuFeedPresenterViewType does.
 */
class FeedViewTypeRef :
    TypeReference<FeedView>() {}
