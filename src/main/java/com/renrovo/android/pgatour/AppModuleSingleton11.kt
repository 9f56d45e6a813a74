package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.screens.pager.PgaPagerTabsHelper

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument PgaPagerTabsHelper.
 */
class AppModuleSingleton11 :
    U<PgaPagerTabsHelper>() {}
