package com.renrovo.media.analytics;

/**
 * The Akamai media analytics values: the beacon configuration XML, the viewer id and the metadata
 * tag list (all may hold path placeholders).
 */
public class MediaAkamaiSettings {
	public String xmlLocation = "";
	public String viewerId = "";
	public String metadataTag = "";
}
