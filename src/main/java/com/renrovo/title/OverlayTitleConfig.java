package com.renrovo.title;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the Title overlay shows, and what it shows.
 */
public class OverlayTitleConfig extends OverlayConfigBase {
	public final boolean titleWithScore;

	public OverlayTitleConfig(String location, String animation, boolean titleWithScore) {
		super(location, animation);
		this.titleWithScore = titleWithScore;
	}
}
