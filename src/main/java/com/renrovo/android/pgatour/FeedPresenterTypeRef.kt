/*
 * Kodein type token for FeedPresenter, read from this subclass's generic superclass.
 */
package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.FeedPresenter
import org.kodein.di.TypeReference

class FeedPresenterTypeRef: TypeReference<FeedPresenter>()
