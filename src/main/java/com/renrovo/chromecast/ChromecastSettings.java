package com.renrovo.chromecast;

/**
 * Casting: whether it is on, the receiver application, and the video source tags it can play.
 */
public class ChromecastSettings {
	public boolean enabled;
	public String appID = "";
	public String videoSourceTags = "";
}
