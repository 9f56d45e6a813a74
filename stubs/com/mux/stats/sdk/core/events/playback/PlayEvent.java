// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.core.events.playback;

import com.mux.stats.sdk.core.model.PlayerData;

public class PlayEvent extends PlaybackEvent {
    public PlayEvent(PlayerData playerData) {
        super(playerData);
    }

    @Override
    public String getType() {
        return "play";
    }
}
