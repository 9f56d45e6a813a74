package com.renrovo.settings;

/**
 * The title bar's images.
 */
public class TitleSettings {
	public String logoImagesUrl = "";
}
