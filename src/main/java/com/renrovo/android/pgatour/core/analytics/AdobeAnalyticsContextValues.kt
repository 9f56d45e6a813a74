/*
 * Fixed context-data values; True supplies the "true" that track_action is compared against, and
 * Landscape and Portrait keep their capitals.
 */
package com.renrovo.android.pgatour.core.analytics

enum class AdobeAnalyticsContextValues(val value: String) {
    True("true"),
    Registration("registration"),
    Payment("payment"),
    IapSplashPage("iap_splash_page"),
    Landing("landing"),
    Funnel("funnel"),
    Landscape("Landscape"),
    Portrait("Portrait"),
    Android("android"),
    GolfTV("golftv"),
    Authenticated("authenticated")
}
