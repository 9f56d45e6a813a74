package com.renrovo.settings;

/**
 * Stream URL tokenisation: the scheme, its secret and window (seconds), and the services for the IP and the time.
 */
public class StreamingProtectionSettings {
	public String tokenisation = "";
	public String sharedSecret = "";
	public String window = "45";
	public String queryStringParameter = "auth";
	public boolean useIpService;
	public String ipServiceUrl = "";
	public boolean useTimeService = true;
	public String timeServiceUrl = "";
}
