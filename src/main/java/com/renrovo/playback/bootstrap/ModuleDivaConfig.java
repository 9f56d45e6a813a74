/*
 * Gathers what a hosting screen hands to the player into one object whose fields are all public,
 * final and assigned once in the constructor, in parameter order, with no checks or defaults. The
 * nested DivaFailureDef pairs one failure class with the texts and result codes of its alert. The
 * outer class holds any number of these through its trailing varargs parameter. Nothing here reads
 * or combines the fields; other code reads them directly.
 */
package com.renrovo.playback.bootstrap;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.failure.Failure;

/**
 * What the hosting screen gives the player: its layouts and view ids, the spoiler action names,
 * the kind of session, the video and configuration, and the alerts shown for failures.
 */
public class ModuleDivaConfig {

	/**
	 * An alert for a failure class: vocabulary keys of its texts, the result the screen closes
	 * with, and an optional dismiss button text resource.
	 */
	public static class DivaFailureDef {
		/**
		 * Holds one Class object, so each definition names exactly one failure type.
		 */
		public final Class<? extends Failure> errorClass;
		public final String titleResWordTag;
		public final String messageResWordTag;
		public final String actionClickResWordTag;
		/**
		 * A result code rather than a resource id, unlike actionCancelResId below, though both are
		 * plain ints.
		 */
		public final int actionClickResultCode;
		public final int actionCancelResId;

		/**
		 * Stores the six arguments unchanged, so nulls and any int values are accepted.
		 */
		public DivaFailureDef(Class<? extends Failure> errorClass, String titleResWordTag, String messageResWordTag, String actionClickResWordTag, int actionClickResultCode, int actionCancelResId) {
			this.errorClass = errorClass;
			this.titleResWordTag = titleResWordTag;
			this.messageResWordTag = messageResWordTag;
			this.actionClickResWordTag = actionClickResWordTag;
			this.actionClickResultCode = actionClickResultCode;
			this.actionCancelResId = actionCancelResId;
		}
	}

	/**
	 * Keeps the subject itself rather than a fixed boolean, so whoever reads this field reaches
	 * the same subject the caller passed in.
	 */
	public final ISubject<Boolean> seekModeIsBlocked;
	/**
	 * Filled from the constructor parameter spoileringActionName.
	 */
	public final String spoileringTimelineActionName;
	public final String spoileringChaptersActionName;
	/**
	 * Resource and view ids are plain ints, and nothing here checks that they name existing
	 * resources or views.
	 */
	public final int rootLayoutId;
	public final int subtitlesId;
	public final int renderer608Id;
	public final int renderer708Id;
	public final int videoViewId;
	public final int alertDefaultLayoutId;
	public final int visualCueLayoutId;
	public final boolean modal;
	public final boolean tablet;
	public final boolean multicam;
	public final boolean fullMode;
	public final VideoData vd;
	public final Configuration configuration;
	public final boolean is360;
	public final DivaFailureDef[] failureDefinitions;

	public ModuleDivaConfig(ISubject<Boolean> seekModeIsBlocked, String spoileringActionName, String spoileringChaptersActionName,
			int rootLayoutId, int subtitlesId, int renderer608Id, int renderer708Id, int videoViewId,
			int alertDefaultLayoutId, int visualCueLayoutId, boolean modal, boolean tablet, boolean multicam, boolean fullMode,
			VideoData vd, Configuration configuration, boolean is360, DivaFailureDef... failureDefinitions) {
		this.seekModeIsBlocked = seekModeIsBlocked;
		this.spoileringTimelineActionName = spoileringActionName;
		this.spoileringChaptersActionName = spoileringChaptersActionName;
		this.rootLayoutId = rootLayoutId;
		this.subtitlesId = subtitlesId;
		this.renderer608Id = renderer608Id;
		this.renderer708Id = renderer708Id;
		this.videoViewId = videoViewId;
		this.alertDefaultLayoutId = alertDefaultLayoutId;
		this.visualCueLayoutId = visualCueLayoutId;
		this.modal = modal;
		this.tablet = tablet;
		this.multicam = multicam;
		this.fullMode = fullMode;
		this.vd = vd;
		this.configuration = configuration;
		this.is360 = is360;
		// The array is kept as received, so a caller that passes an explicit DivaFailureDef[]
		// shares it with this object. A call with no trailing arguments yields an empty array, not
		// null.
		this.failureDefinitions = failureDefinitions;
	}
}
