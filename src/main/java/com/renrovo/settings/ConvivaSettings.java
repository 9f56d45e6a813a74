/*
 * Holds six text values, each starting as an empty string rather than null.
 */
package com.renrovo.settings;

/**
 * The Conviva media tracking values.
 */
public class ConvivaSettings {
	public String customerKey = "";
	public String cdnName = "";
	public String playerName = "";
	public String viewerId = "";
	public String assetName = "";
	public String metadataTag = "";
}
