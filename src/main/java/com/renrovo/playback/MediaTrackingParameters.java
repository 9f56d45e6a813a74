/*
 * Holds the string keys under which player state and events are handed to media tracking, each
 * prefixed "d3.". A PlayerInfo pairs one key with its text value. The private constructor keeps
 * the class from being instantiated.
 */
package com.renrovo.playback;

/**
 * The keys of the player information given to media tracking.
 */
public final class MediaTrackingParameters {
	/**
	 * Keys are listed alphabetically; PlayerInfo.toString prints an entry as, for example,
	 * d3.isPlaying=true.
	 */
	public static final String D3_BUFFER_START = "d3.bufferStart";
	public static final String D3_DURATION = "d3.duration";
	public static final String D3_END_PLAY = "d3.endPlay";
	public static final String D3_ERROR = "d3.error";
	public static final String D3_HEAD_POSITION = "d3.headPosition";
	public static final String D3_IS_PLAYING = "d3.isPlaying";
	public static final String D3_LIVE = "d3.live";
	public static final String D3_PAUSE = "d3.pause";
	public static final String D3_PLAY = "d3.play";
	public static final String D3_PLAYBACK_RATE = "d3.playbackRate";
	public static final String D3_RESUME = "d3.resume";
	public static final String D3_SEEK_END = "d3.seekEnd";
	public static final String D3_SEEK_START = "d3.seekStart";
	public static final String D3_STREAM_URL = "d3.streamUrl";
	public static final String D3_VIDEO_SIZE = "d3.videoSize";
	public static final String D3_VIEW_SIZE = "d3.viewSize";

	/**
	 * Private, so the class serves only as a namespace for these constants.
	 */
	private MediaTrackingParameters() {
	}
}
