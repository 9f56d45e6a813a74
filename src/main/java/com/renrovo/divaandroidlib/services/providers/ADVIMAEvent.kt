/*
 * A closed set of ad playback events, each carrying the IMA Ad (and, for Error, the AdError) as
 * nullable values, so a when over ADVIMAEvent can be exhaustive.
 */
package com.renrovo.divaandroidlib.services.providers

import com.google.ads.interactivemedia.v3.api.Ad
import com.google.ads.interactivemedia.v3.api.AdError

sealed class ADVIMAEvent {
    data class Error(val ad: Ad?, val error: AdError?) : ADVIMAEvent()
    data class Start(val ad: Ad?) : ADVIMAEvent()
    data class SingleStart(val ad: Ad?) : ADVIMAEvent()
    data class SingleComplete(val ad: Ad?) : ADVIMAEvent()
    data class SingleSkip(val ad: Ad?) : ADVIMAEvent()
    data class SingleClick(val ad: Ad?) : ADVIMAEvent()
    data class Complete(val ad: Ad?) : ADVIMAEvent()
    data class SkipStateChanged(val ad: Ad?) : ADVIMAEvent()
    /**
     * These two carry no data, so they are plain classes and compare by identity.
     */
    class AllAdsComplete : ADVIMAEvent()
    class Tapped : ADVIMAEvent()
}
