// Stand-in for the Conviva SDK's Client (a video analytics service, not rebuilt): it keeps the
// sessions it is asked to open, with their metadata and reported player, and sends nothing;
// each session it opens is reported to the log (tag Conviva).
package com.conviva.api;

import com.conviva.api.player.PlayerStateManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Conviva SDK's Client declares ConvivaException on calls such as createSession,
 * cleanupSession and release; this stub declares no checked exception, so callers here compile
 * without the try blocks the library makes them write.
 */
public class Client {
    public static final int NO_SESSION_KEY = -2;

    public enum DeviceType { DESKTOP, CONSOLE, SETTOP, MOBILE, TABLET, SMARTTV, UNKNOWN }
    public enum AdPosition { PREROLL, MIDROLL, POSTROLL }
    public enum AdStream { CONTENT, SEPARATE }
    public enum AdPlayer { CONTENT, SEPARATE }
    public enum ErrorSeverity { FATAL, WARNING }

    private final ClientSettings settings;
    private final SystemInterface systemInterface;
    private final Map<Integer, ContentMetadata> sessions = new HashMap<>();
    private final Map<Integer, PlayerStateManager> players = new HashMap<>();
    private final Map<Integer, AdPosition> adPositions = new HashMap<>();
    private final Map<Integer, String> errors = new HashMap<>();
    private int nextKey;
    private boolean released;

    public Client(ClientSettings settings, SystemInterface systemInterface) {
        this.settings = settings;
        this.systemInterface = systemInterface;
    }

    public Client(ClientSettings settings, SystemFactory systemFactory) {
        this(settings, systemFactory.getSystemInterface());
    }

    public ClientSettings getSettings() {
        return settings;
    }

    public int createSession(ContentMetadata metadata) {
        if (released)
            return NO_SESSION_KEY;
        int key = nextKey++;
        sessions.put(key, metadata);
        android.util.Log.i("Conviva", "session " + key + ": " + metadata.assetName);
        return key;
    }

    public ContentMetadata getSessionMetadata(int sessionKey) {
        return sessions.get(sessionKey);
    }

    public void attachPlayer(int sessionKey, PlayerStateManager player) {
        if (sessions.containsKey(sessionKey))
            players.put(sessionKey, player);
    }

    public PlayerStateManager getAttachedPlayer(int sessionKey) {
        return players.get(sessionKey);
    }

    public void detachPlayer(int sessionKey) {
        players.remove(sessionKey);
    }

    public void updateContentMetadata(int sessionKey, ContentMetadata metadata) {
        if (sessions.containsKey(sessionKey))
            sessions.put(sessionKey, metadata);
    }

    /** The ad the session is in, or null outside an ad. */
    public AdPosition getAdPosition(int sessionKey) {
        return adPositions.get(sessionKey);
    }

    public void adStart(int sessionKey, AdStream adStream, AdPlayer adPlayer, AdPosition adPosition) {
        if (sessions.containsKey(sessionKey))
            adPositions.put(sessionKey, adPosition);
    }

    public void adEnd(int sessionKey) {
        adPositions.remove(sessionKey);
    }

    /** The last error reported for the session. */
    public String getLastError(int sessionKey) {
        return errors.get(sessionKey);
    }

    public void reportError(int sessionKey, String message, ErrorSeverity severity) {
        if (sessions.containsKey(sessionKey))
            errors.put(sessionKey, severity + ": " + message);
    }

    public void cleanupSession(int sessionKey) {
        adPositions.remove(sessionKey);
        players.remove(sessionKey);
        sessions.remove(sessionKey);
    }

    public PlayerStateManager getPlayerStateManager() {
        return new PlayerStateManager();
    }

    public void releasePlayerStateManager(PlayerStateManager player) {
        player.release();
    }

    public void release() {
        sessions.clear();
        players.clear();
        released = true;
    }
}
