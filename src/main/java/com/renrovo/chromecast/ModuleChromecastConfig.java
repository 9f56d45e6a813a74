/*
 * Holds seven final values fixed at construction, with no checks on them.
 */
package com.renrovo.chromecast;

/**
 * The cast button and the cast mode overlay: the button view, their layouts, and where and how they show.
 */
public class ModuleChromecastConfig {
	/**
	 * A view id, kept apart from the two layout ids below.
	 */
	public final int mediaRouteButtonId;
	public final int layoutChromecast;
	public final int layoutChromecastMode;
	/**
	 * The first location and animation pair is for the cast overlay, and the second pair, below,
	 * is for the cast mode overlay.
	 */
	public final String overlayLocation;
	public final String overlayAnimation;
	public final String overlayChromecastModeLocation;
	public final String overlayChromecastModeAnimation;

	public ModuleChromecastConfig(int mediaRouteButtonId, int layoutChromecast, int layoutChromecastMode, String overlayLocation, String overlayAnimation, String overlayChromecastModeLocation, String overlayChromecastModeAnimation) {
		this.mediaRouteButtonId = mediaRouteButtonId;
		this.layoutChromecast = layoutChromecast;
		this.layoutChromecastMode = layoutChromecastMode;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.overlayChromecastModeLocation = overlayChromecastModeLocation;
		this.overlayChromecastModeAnimation = overlayChromecastModeAnimation;
	}
}
