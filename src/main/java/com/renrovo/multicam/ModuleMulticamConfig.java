/*
 * Immutable holder for the multicam module's configuration, filled through one constructor and
 * exposed as public final fields. It groups layout resource ids with location and animation texts
 * for the maximised camera, the list, the title and the error overlays. It also holds the video
 * reference and supported formats, and the commands and subjects the module is given. Only
 * references are stored, so the list, commands and subjects are shared with whoever built the
 * config.
 */
package com.renrovo.multicam;

import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.multicam.MulticamAssociation;
import java.util.List;

/**
 * The multicam screen: the maximised camera, the list of cameras, the title and the error overlays (layouts, locations, animations), the videos and formats, and the commands and subjects that switch cameras.
 */
public class ModuleMulticamConfig {
	/**
	 * Name of the action that maximises a camera, used with the maximised layout id, location and
	 * animation that follow.
	 */
	public final String maximizeActionName;
	public final int maximizedLayoutId;
	public final String maximizedLocation;
	public final String maximizedAnimation;
	public final int layoutListVideo;
	public final String videoRef;
	public final String videoRefVersion;
	/**
	 * Stored as given rather than copied, so later changes to the caller's list show through this
	 * field.
	 */
	public final List<String> videoFormatSupported;
	public final String multicamType;
	public final String overlayLocation;
	public final String overlayAnimation;
	public final ICommand commandOpenAutomagically;
	public final ICommand commandOpenVideo;
	public final int layoutTitle;
	public final String overlayTitleLocation;
	public final String overlayTitleAnimation;
	/**
	 * Kept by reference, so the config and its creator use the same subject instance.
	 */
	public final ISubject<MulticamAssociation> subject;
	public final ISubject<Boolean> subjectBack;
	public final int layoutError;
	public final String overlayErrorLocation;
	public final String overlayErrorAnimation;
	public final boolean listEnabled;

	/**
	 * Each argument is assigned as is, with no checks, so null or empty values pass through
	 * unchanged. With 22 parameters of repeating types, a swapped location and animation would
	 * still compile.
	 */
	public ModuleMulticamConfig(String maximizeActionName, int maximizedLayoutId, String maximizedLocation, String maximizedAnimation, int layoutListVideo, String videoRef, String videoRefVersion, List<String> videoFormatSupported, String multicamType, String overlayLocation, String overlayAnimation, ICommand commandOpenAutomagically, ICommand commandOpenVideo, int layoutTitle, String overlayTitleLocation, String overlayTitleAnimation, ISubject<MulticamAssociation> subject, ISubject<Boolean> subjectBack, int layoutError, String overlayErrorLocation, String overlayErrorAnimation, boolean listEnabled) {
		this.maximizeActionName = maximizeActionName;
		this.maximizedLayoutId = maximizedLayoutId;
		this.maximizedLocation = maximizedLocation;
		this.maximizedAnimation = maximizedAnimation;
		this.layoutListVideo = layoutListVideo;
		this.videoRef = videoRef;
		this.videoRefVersion = videoRefVersion;
		this.videoFormatSupported = videoFormatSupported;
		this.multicamType = multicamType;
		this.overlayLocation = overlayLocation;
		this.overlayAnimation = overlayAnimation;
		this.commandOpenAutomagically = commandOpenAutomagically;
		this.commandOpenVideo = commandOpenVideo;
		this.layoutTitle = layoutTitle;
		this.overlayTitleLocation = overlayTitleLocation;
		this.overlayTitleAnimation = overlayTitleAnimation;
		this.subject = subject;
		this.subjectBack = subjectBack;
		this.layoutError = layoutError;
		this.overlayErrorLocation = overlayErrorLocation;
		this.overlayErrorAnimation = overlayErrorAnimation;
		this.listEnabled = listEnabled;
	}
}
