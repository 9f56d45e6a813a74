package com.renrovo.timeline.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Thumbnails overlay shows.
 */
public class OverlayThumbnailsConfig extends OverlayConfigBase {
	public OverlayThumbnailsConfig(String location, String animation) {
		super(location, animation);
	}
}
