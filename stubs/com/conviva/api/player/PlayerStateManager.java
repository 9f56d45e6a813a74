// Stand-in for the Conviva SDK's PlayerStateManager: the player state and values reported to a
// session.
package com.conviva.api.player;

public class PlayerStateManager {
    public enum PlayerState { STOPPED, PLAYING, BUFFERING, PAUSED, UNKNOWN }

    private PlayerState state = PlayerState.UNKNOWN;
    private int bitrateKbps = -1;
    private String playerVersion;
    private String errorMessage;
    private boolean released;

    public void setPlayerState(PlayerState state) {
        this.state = state;
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void setBitrateKbps(int bitrateKbps) {
        this.bitrateKbps = bitrateKbps;
    }

    public int getBitrateKbps() {
        return bitrateKbps;
    }

    public void setPlayerVersion(String version) {
        this.playerVersion = version;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public void sendError(String message) {
        this.errorMessage = message;
    }

    public String getLastError() {
        return errorMessage;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
