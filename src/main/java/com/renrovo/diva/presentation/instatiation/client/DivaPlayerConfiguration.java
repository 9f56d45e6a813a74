package com.renrovo.diva.presentation.instatiation.client;

/**
 * Launch parameters of the client variant: the configuration is named by its id in the bundled
 * client configurations instead of by URL and key. Its public fields are read directly when the
 * intent is built.
 */
public class DivaPlayerConfiguration {

	public String 	configurationId; // The id of the entry in the client configurations.
	public String 	videoId; // The identifier for the media asset.
	/**
	 * Null or non-numeric values are sent as -1.
	 */
	public String	relativeDeepLink; // The "in video" deeplink, parsed as an integer.
	public String	absoluteDeepLink; // The "from outside the video" deeplink.

	// Optional custom variables.
	public String 	cs1;
	public String 	cs2;
	public String 	cs3;
	public String 	cs4;
	public String 	cs5;
	public String 	cs6;
	public String 	cs7;
	public String 	cs8;
	public String 	cs9;
	public String 	cs10;

	// Optional messages for Diva's UI elements
	public String missingConfigurationErrorMsg;
	public String networkErrorMsg;
	// Entitlement session credentials
	public String entitlementUserContext;
}
