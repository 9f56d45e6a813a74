package com.renrovo.multicam;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the MulticamListVideo overlay shows, and what it shows.
 */
public class OverlayMulticamListVideoConfig extends OverlayConfigBase {
	public final String mrssVideoListPath;
	public final String pathThumbnails;

	public OverlayMulticamListVideoConfig(String location, String animation, String mrssVideoListPath, String pathThumbnails) {
		super(location, animation);
		this.mrssVideoListPath = mrssVideoListPath;
		this.pathThumbnails = pathThumbnails;
	}
}
