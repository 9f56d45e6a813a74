package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.PgaFeedFragmentCreator

import org.kodein.di.TypeReference

/**
 * Carries PgaFeedFragmentCreator, the type that AppModuleBinding12 returns.
 */
class PgaFeedFragmentCreatorSingletonType :
    TypeReference<PgaFeedFragmentCreator>() {}
