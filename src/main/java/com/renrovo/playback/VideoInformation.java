package com.renrovo.playback;

/**
 * Where playback is: the position relative to the video start, and the absolute time as text.
 */
public class VideoInformation {
	public final long currentRelTime;
	public final String currentAbsTime;

	public VideoInformation(long currentRelTime, String currentAbsTime) {
		this.currentRelTime = currentRelTime;
		this.currentAbsTime = currentAbsTime;
	}
}
