/*
 * Kodein type token capturing FeedConverter, resolved untagged by FeedInteractorFactory.
 */
package com.renrovo.android.ottframework.core.injections

import com.renrovo.android.ottframework.core.api.FeedConverter

import org.kodein.di.TypeReference

internal class FeedInteractorFeedConverterToken : TypeReference<FeedConverter>()
