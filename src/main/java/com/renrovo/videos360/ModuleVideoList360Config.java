/*
 * An immutable holder of the 360 video list module's eleven settings, each set once by the
 * constructor with no checks or defaults. The first selection is kept twice, as an id and as a
 * Video, and the constructor does not check that the two agree.
 */
package com.renrovo.videos360;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.videolist.models.Video;

/**
 * The 360 video list: its layout, action and overlay names, where and how it shows, the command that opens a video, and the list and the video first selected.
 */
public class ModuleVideoList360Config {
	/**
	 * This is a layout resource id. A zero or unknown id is not caught here.
	 */
	public final int layoutVideoList;
	public final String videoListActionName;
	public final String videoListOverlayName;
	public final String videoListLocation;
	public final String videoListAnimation;
	/**
	 * This is separate from videoListOverlayName, so the plain list overlay and the 360 overlay
	 * each carry their own name.
	 */
	public final String videoList360OverlayName;
	public final String buttonVideoList360ActionName;
	public final ICommand commandOpenVideo;
	/**
	 * The path is stored as given. Whether it is relative or absolute is not resolved here.
	 */
	public final String pathVideoList;
	public final String videoIdFirstSelected;
	public final Video videoFirstSelected;

	public ModuleVideoList360Config(int layoutVideoList, String videoListActionName, String videoListOverlayName, String videoListLocation, String videoListAnimation, String videoList360OverlayName, String buttonVideoList360ActionName, ICommand commandOpenVideo, String pathVideoList, String videoIdFirstSelected, Video videoFirstSelected) {
		this.layoutVideoList = layoutVideoList;
		this.videoListActionName = videoListActionName;
		this.videoListOverlayName = videoListOverlayName;
		this.videoListLocation = videoListLocation;
		this.videoListAnimation = videoListAnimation;
		this.videoList360OverlayName = videoList360OverlayName;
		this.buttonVideoList360ActionName = buttonVideoList360ActionName;
		this.commandOpenVideo = commandOpenVideo;
		this.pathVideoList = pathVideoList;
		// Either first-selection field may be null as far as this class goes.
		this.videoIdFirstSelected = videoIdFirstSelected;
		this.videoFirstSelected = videoFirstSelected;
	}
}
