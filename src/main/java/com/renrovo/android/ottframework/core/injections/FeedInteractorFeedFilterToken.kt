/*
 * Kodein type token capturing FeedFilter, used by FeedInteractorFactory's lookup.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedFilter

import org.kodein.di.TypeReference

internal class FeedInteractorFeedFilterToken : TypeReference<FeedFilter>()
