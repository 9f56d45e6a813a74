package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedView

import org.kodein.di.TypeReference

/**
 * Carries FeedView again; it is a separate class from FeedViewTypeRef.
 */
class MenuFeedPresenterViewType :
    TypeReference<FeedView>() {}
