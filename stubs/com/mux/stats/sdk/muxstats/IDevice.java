// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.muxstats;

public interface IDevice {
    String getAppName();
    String getAppVersion();
    String getDeviceId();
    void outputLog(String tag, String msg);
    long getElapsedRealtime();
    String getHardwareArchitecture();
    String getManufacturer();
    String getModelName();
    String getOSFamily();
    String getOSVersion();
    String getPlayerSoftware();
    String getPlayerVersion();
    String getPluginName();
    String getPluginVersion();
}
