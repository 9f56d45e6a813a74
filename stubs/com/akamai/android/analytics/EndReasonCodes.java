// Stand-in for the Akamai media analytics plugin (a media analytics service, not rebuilt): it keeps
// the session the player reports (state, data, bitrate, seeks, end reason) and sends no beacon.
package com.akamai.android.analytics;

public enum EndReasonCodes {
    Play_End_Detected,
    Application_Close,
    Browser_Close
}
