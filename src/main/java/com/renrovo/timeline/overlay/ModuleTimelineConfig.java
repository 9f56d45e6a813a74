/*
 * Stores the constructor arguments for the timeline and its overlays in public final fields,
 * assigned once in parameter order with no checks or defaults. The fields fall into one group per
 * overlay, each an int layout resource followed by the action name, overlay name, location and
 * animation strings. The multicam group carries an extra 360 action name. Nothing here reads or
 * combines the fields.
 */
package com.renrovo.timeline.overlay;

import com.renrovo.commons.binding.interfaces.ICommand;

/**
 * The timeline and its overlays (thumbnails, multicam popup, settings panel): drawables, which markers show, layouts, action and overlay names, locations and animations, the ticks layout, the 360 list view, the multicam command and the multicam tooltips.
 */
public class ModuleTimelineConfig {
	/**
	 * Drawable resource ids, kept apart from the layout ids of the overlay groups below.
	 */
	public final int seekDrawable;
	public final int areaDrawable;
	/**
	 * Three separate marker flags with nothing making them exclusive, so any combination can be
	 * stored, including all false.
	 */
	public final boolean homeMarkers;
	public final boolean awayMarkers;
	public final boolean bothMarkers;
	public final boolean ticks;
	public final int layoutTimeline;
	public final String timelineActionName;
	public final String timelineOverlayName;
	public final String timelineLocation;
	public final String timelineAnimation;
	public final int layoutThumbnails;
	public final String thumbnailsActionName;
	public final String thumbnailsOverlayName;
	public final String thumbnailsLocation;
	public final String thumbnailsAnimation;
	/**
	 * The multicam group has two action names, one for 360, but a single overlay name, location
	 * and animation shared by both.
	 */
	public final int layoutMulticam;
	public final String multicamActionName;
	public final String multicam360ActionName;
	public final String multicamOverlayName;
	public final String multicamLocation;
	public final String multicamAnimation;
	public final int layoutSettingsPanel;
	public final String settingsPanelActionName;
	public final String settingsPanelOverlayName;
	public final String settingsPanelLocation;
	public final String settingsPanelAnimation;
	public final int layoutTicks;
	public final int idListView360;
	/**
	 * Stored by reference, and this class never runs it.
	 */
	public final ICommand commandMulticam;
	public final int resourceMulticamPopup;
	public final int resourceMulticam360;

	/**
	 * There are 32 parameters, many of them adjacent ints or adjacent Strings, so swapping two of
	 * the same type still compiles. When changing a call, check the argument order against the
	 * field list.
	 */
	public ModuleTimelineConfig(int seekDrawable, int areaDrawable, boolean homeMarkers, boolean awayMarkers, boolean bothMarkers, boolean ticks, int layoutTimeline, String timelineActionName, String timelineOverlayName, String timelineLocation, String timelineAnimation, int layoutThumbnails, String thumbnailsActionName, String thumbnailsOverlayName, String thumbnailsLocation, String thumbnailsAnimation, int layoutMulticam, String multicamActionName, String multicam360ActionName, String multicamOverlayName, String multicamLocation, String multicamAnimation, int layoutSettingsPanel, String settingsPanelActionName, String settingsPanelOverlayName, String settingsPanelLocation, String settingsPanelAnimation, int layoutTicks, int idListView360, ICommand commandMulticam, int resourceMulticamPopup, int resourceMulticam360) {
		this.seekDrawable = seekDrawable;
		this.areaDrawable = areaDrawable;
		this.homeMarkers = homeMarkers;
		this.awayMarkers = awayMarkers;
		this.bothMarkers = bothMarkers;
		this.ticks = ticks;
		this.layoutTimeline = layoutTimeline;
		this.timelineActionName = timelineActionName;
		this.timelineOverlayName = timelineOverlayName;
		this.timelineLocation = timelineLocation;
		this.timelineAnimation = timelineAnimation;
		this.layoutThumbnails = layoutThumbnails;
		this.thumbnailsActionName = thumbnailsActionName;
		this.thumbnailsOverlayName = thumbnailsOverlayName;
		this.thumbnailsLocation = thumbnailsLocation;
		this.thumbnailsAnimation = thumbnailsAnimation;
		this.layoutMulticam = layoutMulticam;
		this.multicamActionName = multicamActionName;
		this.multicam360ActionName = multicam360ActionName;
		this.multicamOverlayName = multicamOverlayName;
		this.multicamLocation = multicamLocation;
		this.multicamAnimation = multicamAnimation;
		this.layoutSettingsPanel = layoutSettingsPanel;
		this.settingsPanelActionName = settingsPanelActionName;
		this.settingsPanelOverlayName = settingsPanelOverlayName;
		this.settingsPanelLocation = settingsPanelLocation;
		this.settingsPanelAnimation = settingsPanelAnimation;
		this.layoutTicks = layoutTicks;
		this.idListView360 = idListView360;
		this.commandMulticam = commandMulticam;
		this.resourceMulticamPopup = resourceMulticamPopup;
		this.resourceMulticam360 = resourceMulticam360;
	}
}
