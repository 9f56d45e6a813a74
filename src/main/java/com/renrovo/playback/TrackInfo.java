package com.renrovo.playback;

/**
 * An audio or text track of the stream: its index, kind and name.
 */
public class TrackInfo {
	public enum TrackType { Audio, Text }

	public final int id;
	public final TrackType type;
	public final String name;

	public TrackInfo(int id, TrackType type, String name) {
		this.id = id;
		this.type = type;
		this.name = name;
	}
}
