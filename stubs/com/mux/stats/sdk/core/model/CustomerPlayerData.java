// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.core.model;

public class CustomerPlayerData {
    private String environmentKey;
    private String subPropertyId;
    private String playerName;
    private String playerVersion;
    private String viewerUserId;

    public void setEnvironmentKey(String value) { environmentKey = value; }
    public String getEnvironmentKey() { return environmentKey; }
    public void setSubPropertyId(String value) { subPropertyId = value; }
    public void setPlayerName(String value) { playerName = value; }
    public String getPlayerName() { return playerName; }
    public void setPlayerVersion(String value) { playerVersion = value; }
    public void setViewerUserId(String value) { viewerUserId = value; }
    public String getViewerUserId() { return viewerUserId; }
}
