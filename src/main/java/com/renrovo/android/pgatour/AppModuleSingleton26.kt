package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.utils.RefreshUserSubscriptionsHelper

import h.b.a.U

/**
 * Empty subclass whose only content is the type argument RefreshUserSubscriptionsHelper.
 */
class AppModuleSingleton26 :
    U<RefreshUserSubscriptionsHelper>() {}
