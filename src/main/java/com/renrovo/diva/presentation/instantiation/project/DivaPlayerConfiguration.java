package com.renrovo.diva.presentation.instantiation.project;

/**
 * Plain holder of launch parameters; its public fields are read directly when the intent is built.
 */
public class DivaPlayerConfiguration {

	public String 	configurationFileUrl; // The url of the configuration file.
	public String 	configurationKey; // The key to the master configuration object.
	public String 	videoId; // The identifier for the media asset.
	/**
	 * Null or non-numeric values are sent as -1.
	 */
	public String	relativeDeepLink; // The "in video" deeplink, parsed as an integer.
	public String	absoluteDeepLink; // The "from outside the video" deeplink. Always uppercase internally.
	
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
	
	public int timerDuration;
	
	// Optional messages for Diva's UI elements
	public String missingConfigurationErrorMsg;
	public String networkErrorMsg;
	// Entitlement session credentials
	public String entitlementUserContext;
}
