// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.muxstats;

/** The host's network access for the SDK's beacons (the stand-in sends none). */
public interface INetworkRequest {
}
