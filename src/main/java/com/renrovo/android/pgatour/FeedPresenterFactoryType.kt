/*
 * Kodein TypeReference subclass that captures FeedPresenter as a runtime type.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedPresenter

import org.kodein.di.TypeReference

class FeedPresenterFactoryType :
    TypeReference<FeedPresenter>() {}
