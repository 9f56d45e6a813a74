// Stand-in for the Google IMA SDK 3.11 (an ad service, not rebuilt): it serves no ads; a request
// answers with an error on the main looper, so the player goes on with its content.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {
    enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, AD_BREAK_READY, STARTED, CLICKED, TAPPED,
        SKIPPABLE_STATE_CHANGED, SKIPPED, COMPLETED, ALL_ADS_COMPLETED, AD_PROGRESS, PAUSED, RESUMED, FIRST_QUARTILE,
        MIDPOINT, THIRD_QUARTILE, AD_BREAK_STARTED, AD_BREAK_ENDED, CUEPOINTS_CHANGED, LOG
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }

    AdEventType getType();

    Ad getAd();
}
