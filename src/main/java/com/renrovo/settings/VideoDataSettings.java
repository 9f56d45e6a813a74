package com.renrovo.settings;

/**
 * Where the video data comes from and how often it is read again; times are time texts (seconds).
 */
public class VideoDataSettings {
	public String url = "";
	public String pollMilliseconds = "30";
	public String videoId = "";
}
