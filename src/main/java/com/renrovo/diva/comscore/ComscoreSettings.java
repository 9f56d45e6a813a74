package com.renrovo.diva.comscore;

/**
 * One comScore measurement: customer and publisher ids, application name, transmission modes
 * (TransmissionMode names), keep-alive, pixel address, playlist and version names.
 */
public class ComscoreSettings {
	public String customerC2 = "";
	public String appName = "";
	public String publisherSecret = "";
	public String liveTransmissionMode = "DEFAULT";
	public String offlineTransmissionMode = "DEFAULT";
	public boolean keepAliveEnabled;
	public String pixelURL = "";
	public String playlistName = "";
	public String versionName = "";
}
