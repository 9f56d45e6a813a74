package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.sections.PgaSectionViewProcessor

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument PgaSectionViewProcessor.
 */
class AppModuleSingleton9 :
    U<PgaSectionViewProcessor>() {}
