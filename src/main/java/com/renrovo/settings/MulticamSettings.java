package com.renrovo.settings;

/**
 * The multicam mode: whether it is on, its feeds and images.
 */
public class MulticamSettings {
	public boolean enabled = true;
	public boolean enable360Cameras;
	public boolean enabledFieldIcon = true;
	public String fieldFeedPath = "";
	public String mrssVideoListPath = "";
	public String pathThumbnails = "";
	public String pngEntryTarget = "";
}
