package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.PgaFeedFragmentCreator

import org.kodein.di.TypeReference

/**
 * Carries PgaFeedFragmentCreator, the type that PgaFeedFragmentCreatorFactory returns.
 */
class PgaFeedFragmentCreatorSingletonType :
    TypeReference<PgaFeedFragmentCreator>() {}
