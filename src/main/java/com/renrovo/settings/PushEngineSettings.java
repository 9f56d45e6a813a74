package com.renrovo.settings;

/**
 * The push engine's configuration and the collections and scopes the player reads.
 */
public class PushEngineSettings {
	public String configUrl = "";
	public String culture = "";
	public int pollMilliseconds = 30000;
	public String timelineCollectionName = "";
	public String editorialCollectionName = "";
	public String overlayCollectionName = "";
	public String playByPlayScopeName = "";
	public String editorialScopeName = "";
	public String overlayScopeName = "";
	public String midrollScopeName = "";
}
