package com.renrovo.settings;

/**
 * The push engine's configuration and the collections and scopes the player reads. The defaults
 * are those ConfiguratorInterpreterCore reports when the pushengine section leaves a value out.
 */
public class PushEngineSettings {
	public String configUrl = "";
	public String culture = "";
	public int pollMilliseconds = 30000;
	public String timelineCollectionName = "PlayByPlay";
	public String editorialCollectionName = "Editorial";
	public String overlayCollectionName = "OverlayData";
	public String playByPlayScopeName = "{v.EventID}.{d.Culture}";
	public String editorialScopeName = "{v.AssetID}.{d.Culture}";
	public String overlayScopeName = "{v.EventID}.{d.Culture}";
	public String midrollScopeName = "{v.AssetID}.{d.Culture}";
}
