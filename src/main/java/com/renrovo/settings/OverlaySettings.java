package com.renrovo.settings;

/**
 * The data overlays: their folders, target and default track.
 */
public class OverlaySettings {
	public String overlayDataFolderUrl = "";
	public String renderingDataFolderUrl = "";
	public String pngEntryTarget = "";
	public String defaultTrack = "";
}
