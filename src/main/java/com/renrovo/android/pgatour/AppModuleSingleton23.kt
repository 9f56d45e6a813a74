package com.renrovo.android.pgatour

import com.renrovo.android.pgatour.core.analytics.AdobeIAPTracker

import h.b.a.U

/**
 * Empty subclass that pins the type argument to AdobeIAPTracker.
 */
class AppModuleSingleton23 :
    U<AdobeIAPTracker>() {}
