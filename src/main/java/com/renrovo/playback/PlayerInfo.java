package com.renrovo.playback;

/**
 * One piece of media tracking information from the player: a MediaTrackingParameters key and its
 * value as text.
 */
public class PlayerInfo {
	public final String key;
	public final String value;

	public PlayerInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
