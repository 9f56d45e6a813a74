/*
 * Process-wide java.util.Observable that rebroadcasts analytics payloads to its observers. After
 * cleanInstance, getInstance builds a fresh instance, so observers attached to the old one stop
 * getting updates.
 */
package com.renrovo.analytics;

import java.util.Observable;

public class AnalyticTrackObservableObject extends Observable {
    private static AnalyticTrackObservableObject instance = new AnalyticTrackObservableObject();

    private AnalyticTrackObservableObject() {
    }

    public static void cleanInstance() {
        instance = null;
    }

    public static AnalyticTrackObservableObject getInstance() {
        if (instance == null) {
            instance = new AnalyticTrackObservableObject();
        }
        return instance;
    }

    public void updateValue(Object data) {
        // setChanged must precede notifyObservers or Observable skips notifying; the lock keeps
        // the pair together across threads.
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
