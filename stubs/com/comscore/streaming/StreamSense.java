// Stand-in for the comScore analytics library (com.comscore, not served by any registry): called members only; it measures in memory and sends nothing.
package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

/**
 * Streaming measurement: labels of the player, the playlist and the clip, and the last event.
 */
public class StreamSense {
	private final Map<String, String> labels = new HashMap<String, String>();
	private Map<String, String> playlist;
	private Map<String, String> clip;
	private StreamSenseEventType lastEvent;
	private long lastPosition;

	public void setLabel(String name, String value) {
		labels.put(name, value);
	}

	public void setPlaylist(HashMap<String, String> playlist) {
		this.playlist = playlist;
	}

	public void setClip(HashMap<String, String> clip) {
		this.clip = clip;
	}

	public void notify(StreamSenseEventType type, long position) {
		notify(type, null, position);
	}

	public void notify(StreamSenseEventType type, HashMap<String, String> eventLabels, long position) {
		lastEvent = type;
		lastPosition = position;
	}
}
