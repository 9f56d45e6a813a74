// Stand-in for the Mux Stats SDK 4.2 core (a video analytics service, not rebuilt): it keeps the
// customer data, device, screen size and the playback events dispatched to it; it sends nothing.
package com.mux.stats.sdk.core.events;

import java.util.ArrayList;
import java.util.List;

/** Hands each dispatched event to its listeners. */
public class EventBus {
    private final List<IEventListener> listeners = new ArrayList<>();

    public void addListener(IEventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(IEventListener listener) {
        listeners.remove(listener);
    }

    public void dispatch(IEvent event) {
        for (IEventListener listener : new ArrayList<>(listeners))
            listener.handle(event);
    }
}
