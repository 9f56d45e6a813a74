package com.renrovo.core;

import android.view.View;

import com.renrovo.core.interfaces.IOverlay;

/**
 * A created overlay: its name, where and how it shows, the overlay and its view, and whether it
 * is visible.
 */
public class OverlayInfo {
	public final String name;
	public final String location;
	public final String animation;
	public final IOverlay instance;
	public View instanceView;
	public boolean visible;

	public OverlayInfo(String name, String location, String animation, IOverlay instance, View instanceView) {
		this.name = name;
		this.location = location;
		this.animation = animation;
		this.instance = instance;
		this.instanceView = instanceView;
	}
}
