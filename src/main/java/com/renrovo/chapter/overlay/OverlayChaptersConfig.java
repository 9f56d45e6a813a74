package com.renrovo.chapter.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Chapters overlay shows.
 */
public class OverlayChaptersConfig extends OverlayConfigBase {
	public OverlayChaptersConfig(String location, String animation) {
		super(location, animation);
	}
}
