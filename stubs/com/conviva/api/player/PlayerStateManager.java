// Stand-in for the Conviva SDK's PlayerStateManager: the player state and values reported to a
// session.
package com.conviva.api.player;

/**
 * Each setter here only stores its value, for the getters to read back; in the Conviva SDK these
 * calls are passed on to the session the manager is attached to, while this stub passes nothing
 * on.
 */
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

    private String playerType;
    private String moduleName;
    private String moduleVersion;
    private IClientMeasureInterface clientMeasureInterface;
    private int videoWidth = -1;
    private int videoHeight = -1;
    private int seekStartPosition = -1;

    public void setPlayerType(String type) {
        this.playerType = type;
    }

    public void setClientMeasureInterface(IClientMeasureInterface measureInterface) {
        this.clientMeasureInterface = measureInterface;
    }

    public IClientMeasureInterface getClientMeasureInterface() {
        return clientMeasureInterface;
    }

    public void setModuleNameAndVersion(String name, String version) {
        this.moduleName = name;
        this.moduleVersion = version;
    }

    public void sendError(String message, com.conviva.api.Client.ErrorSeverity severity) {
        this.errorMessage = severity + ": " + message;
    }

    /** A seek from the given position in ms is in progress until setPlayerSeekEnd. */
    public void setPlayerSeekStart(int position) {
        this.seekStartPosition = position;
    }

    public void setPlayerSeekEnd() {
        this.seekStartPosition = -1;
    }

    public boolean isSeeking() {
        return seekStartPosition >= 0;
    }

    public void setVideoWidth(int width) {
        this.videoWidth = width;
    }

    public void setVideoHeight(int height) {
        this.videoHeight = height;
    }

    public void release() {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
