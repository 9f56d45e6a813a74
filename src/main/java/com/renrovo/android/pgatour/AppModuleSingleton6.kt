package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.feed.PgaFeedFragmentCreator

import h.b.a.U

/**
 * Carries PgaFeedFragmentCreator, the type that AppModuleBinding12 returns.
 */
class AppModuleSingleton6 :
    U<PgaFeedFragmentCreator>() {}
