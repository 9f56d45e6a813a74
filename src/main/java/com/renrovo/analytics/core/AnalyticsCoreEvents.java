/*
 * Defines one event class per tracked player action. Each class is a thin subclass of
 * AnalyticsEvent whose constructor fixes the event type and then stores that event's own
 * parameters. Video events go through VideoEvent, which first copies the playing video's argument
 * map and then lets the subclass add to it. Every other event takes only its own parameters. Most
 * constructors forward an interactive flag to AnalyticsEvent; the six 360 list and VR events
 * instead use its one-argument constructor.
 */
package com.renrovo.analytics.core;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.Map;

/**
 * The events the player tracks. The type of each is its name in lower case with underscores,
 * without "Analytics": AnalyticsVideoPlay is "video_play". Values given to an event are its
 * event arguments.
 */
public final class AnalyticsCoreEvents {

	/**
	 * Private so that no instance is ever made. The class only groups the nested event types,
	 * which callers create directly by name.
	 */
	private AnalyticsCoreEvents() {
	}

	/**
	 * A video event: the arguments of the playing video go along.
	 */
	public abstract static class VideoEvent extends AnalyticsEvent {
		/**
		 * Java serialization uses this constant as the class version. Changing it makes instances
		 * written under the old value unreadable, which is why every event class below pins its
		 * own copy at 1.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * Only the named video events below call this constructor. Each passes its fixed type
		 * string, the current video arguments and the interactive flag.
		 */
		protected VideoEvent(String type, Map<String, String> videoArguments, boolean interactive) {
			super(type, interactive);
			// A null map is accepted and gives an event with no video arguments. Otherwise every
			// entry is copied one by one, so this constructor does not hold on to the map itself.
			if (videoArguments != null)
				for (Map.Entry<String, String> e : videoArguments.entrySet())
					setEventArgumentEntry(e.getKey(), e.getValue());
		}
	}

	/**
	 * The milestone types keep the number joined to the word, as in "milestone25", with no
	 * underscore before the digits.
	 */
	public static class AnalyticsMilestone25 extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMilestone25(Map<String, String> videoArguments, boolean interactive) {
			super("milestone25", videoArguments, interactive);
		}
	}

	public static class AnalyticsMilestone50 extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMilestone50(Map<String, String> videoArguments, boolean interactive) {
			super("milestone50", videoArguments, interactive);
		}
	}

	/**
	 * Like the 25 and 50 milestones, this event carries only the video arguments. Nothing here
	 * checks playback progress; the caller decides when the milestone is reached.
	 */
	public static class AnalyticsMilestone75 extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMilestone75(Map<String, String> videoArguments, boolean interactive) {
			super("milestone75", videoArguments, interactive);
		}
	}

	/**
	 * The video lifecycle events from here to AnalyticsVideoStart add nothing beyond the copied
	 * video arguments. They differ only in their type string, so receivers must tell them apart by
	 * type.
	 */
	public static class AnalyticsVideoClose extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoClose(Map<String, String> videoArguments, boolean interactive) {
			super("video_close", videoArguments, interactive);
		}
	}

	public static class AnalyticsVideoEnd extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoEnd(Map<String, String> videoArguments, boolean interactive) {
			super("video_end", videoArguments, interactive);
		}
	}

	/**
	 * Unlike AnalyticsVideoDataError further down, this event carries no error code of its own.
	 * Any error detail must already be in the video arguments passed in.
	 */
	public static class AnalyticsVideoError extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoError(Map<String, String> videoArguments, boolean interactive) {
			super("video_error", videoArguments, interactive);
		}
	}

	public static class AnalyticsVideoOpen extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoOpen(Map<String, String> videoArguments, boolean interactive) {
			super("video_open", videoArguments, interactive);
		}
	}

	public static class AnalyticsVideoPause extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoPause(Map<String, String> videoArguments, boolean interactive) {
			super("video_pause", videoArguments, interactive);
		}
	}

	public static class AnalyticsVideoPlay extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoPlay(Map<String, String> videoArguments, boolean interactive) {
			super("video_play", videoArguments, interactive);
		}
	}

	/**
	 * Carries the same argument map as the other video events. What it reports is whatever the
	 * caller put into that map when it built the event.
	 */
	public static class AnalyticsVideoPlaybackInfo extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoPlaybackInfo(Map<String, String> videoArguments, boolean interactive) {
			super("video_playback_info", videoArguments, interactive);
		}
	}

	public static class AnalyticsVideoStart extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoStart(Map<String, String> videoArguments, boolean interactive) {
			super("video_start", videoArguments, interactive);
		}
	}

	/**
	 * The only video event with an argument of its own, set after the video arguments have been
	 * copied.
	 */
	public static class AnalyticsVideoSeek extends VideoEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoSeek(Map<String, String> videoArguments, long position, boolean interactive) {
			super("video_seek", videoArguments, interactive);
			// The long is written in decimal, so a position of 93500 is stored as "93500".
			setEventArgumentEntry("position", String.valueOf(position));
		}
	}

	/**
	 * The 360 events extend AnalyticsEvent directly rather than VideoEvent, so none of the playing
	 * video's arguments go with them.
	 */
	public static class Analytics360Close extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360Close(boolean interactive) {
			super("360_close", interactive);
		}
	}

	/**
	 * Passes no interactive flag, so the one-argument AnalyticsEvent constructor decides it; the
	 * same applies to the list and VR events below. The clicked video's id is the only argument.
	 */
	public static class Analytics360ListClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360ListClick(String videoId) {
			super("360_list_click");
			setEventArgumentEntry("videoId", videoId);
		}
	}

	/**
	 * No arguments; only the type marks that the 360 list was closed.
	 */
	public static class Analytics360ListClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360ListClose() {
			super("360_list_close");
		}
	}

	public static class Analytics360ListOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360ListOpen() {
			super("360_list_open");
		}
	}

	public static class Analytics360Open extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360Open(boolean interactive) {
			super("360_open", interactive);
		}
	}

	/**
	 * The VR button click, enable and disable events each have their own type and carry no
	 * arguments.
	 */
	public static class Analytics360VrButtonClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360VrButtonClick() {
			super("360_vr_button_click");
		}
	}

	public static class Analytics360VrDisable extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360VrDisable() {
			super("360_vr_disable");
		}
	}

	public static class Analytics360VrEnable extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public Analytics360VrEnable() {
			super("360_vr_enable");
		}
	}

	/**
	 * The four alert events share the same two arguments, videoId then goal. An alert's open,
	 * click, close-click and close can therefore be matched on those values.
	 */
	public static class AnalyticsAlertClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsAlertClick(String videoId, String goal, boolean interactive) {
			super("alert_click", interactive);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("goal", goal);
		}
	}

	public static class AnalyticsAlertClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsAlertClose(String videoId, String goal, boolean interactive) {
			super("alert_close", interactive);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("goal", goal);
		}
	}

	/**
	 * Has its own type, alert_close_click, separate from alert_close, although it stores the same
	 * two arguments.
	 */
	public static class AnalyticsAlertCloseClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsAlertCloseClick(String videoId, String goal, boolean interactive) {
			super("alert_close_click", interactive);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("goal", goal);
		}
	}

	public static class AnalyticsAlertOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsAlertOpen(String videoId, String goal, boolean interactive) {
			super("alert_open", interactive);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("goal", goal);
		}
	}

	/**
	 * Branding clicks are split by type, not by an argument. Whether a deeplink applies picks
	 * between this event and the no-deeplink one, and neither carries arguments.
	 */
	public static class AnalyticsBrandingClickDeeplink extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsBrandingClickDeeplink(boolean interactive) {
			super("branding_click_deeplink", interactive);
		}
	}

	public static class AnalyticsBrandingClickNoDeeplink extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsBrandingClickNoDeeplink(boolean interactive) {
			super("branding_click_no_deeplink", interactive);
		}
	}

	/**
	 * Among the Chromecast events only AnalyticsChromecastClick stores an argument, the display
	 * mode. The rest differ by type alone.
	 */
	public static class AnalyticsChromecastBackground extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastBackground(boolean interactive) {
			super("chromecast_background", interactive);
		}
	}

	public static class AnalyticsChromecastClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * The display mode string is stored exactly as the caller gives it.
		 */
		public AnalyticsChromecastClick(String displayMode, boolean interactive) {
			super("chromecast_click", interactive);
			setEventArgumentEntry("displayMode", displayMode);
		}
	}

	public static class AnalyticsChromecastClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastClose(boolean interactive) {
			super("chromecast_close", interactive);
		}
	}

	public static class AnalyticsChromecastForeground extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastForeground(boolean interactive) {
			super("chromecast_foreground", interactive);
		}
	}

	public static class AnalyticsChromecastOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastOpen(boolean interactive) {
			super("chromecast_open", interactive);
		}
	}

	/**
	 * The pause, play and seekbar clicks each have a separate type with no arguments, so no
	 * position or state goes along with them.
	 */
	public static class AnalyticsChromecastPauseClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastPauseClick(boolean interactive) {
			super("chromecast_pause_click", interactive);
		}
	}

	public static class AnalyticsChromecastPlayClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastPlayClick(boolean interactive) {
			super("chromecast_play_click", interactive);
		}
	}

	public static class AnalyticsChromecastSeekbarClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsChromecastSeekbarClick(boolean interactive) {
			super("chromecast_seekbar_click", interactive);
		}
	}

	/**
	 * The three commentary click events store the same subType, time and type arguments and differ
	 * only in their event type. The "type" argument is a separate value from the event's own type
	 * string.
	 */
	public static class AnalyticsCommentaryClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsCommentaryClick(String subType, String time, String type, boolean interactive) {
			super("commentary_click", interactive);
			setEventArgumentEntry("subType", subType);
			setEventArgumentEntry("time", time);
			setEventArgumentEntry("type", type);
		}
	}

	public static class AnalyticsCommentaryMulticam360Click extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsCommentaryMulticam360Click(String subType, String time, String type, boolean interactive) {
			super("commentary_multicam360_click", interactive);
			setEventArgumentEntry("subType", subType);
			setEventArgumentEntry("time", time);
			setEventArgumentEntry("type", type);
		}
	}

	public static class AnalyticsCommentaryMulticamClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsCommentaryMulticamClick(String subType, String time, String type, boolean interactive) {
			super("commentary_multicam_click", interactive);
			setEventArgumentEntry("subType", subType);
			setEventArgumentEntry("time", time);
			setEventArgumentEntry("type", type);
		}
	}

	/**
	 * All eight data overlay events carry only the overlay's id under "id". The action (open,
	 * close, tab click, HTML close, link, navigation, seek or video load) is held in the event
	 * type.
	 */
	public static class AnalyticsDataOverlayClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayClose(String id, boolean interactive) {
			super("data_overlay_close", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayHtmlClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayHtmlClose(String id, boolean interactive) {
			super("data_overlay_html_close", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	/**
	 * The HTML overlay events do not record the link, page or time involved; a receiver gets only
	 * the overlay id.
	 */
	public static class AnalyticsDataOverlayHtmlLink extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayHtmlLink(String id, boolean interactive) {
			super("data_overlay_html_link", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayHtmlNavigation extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayHtmlNavigation(String id, boolean interactive) {
			super("data_overlay_html_navigation", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayHtmlSeek extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayHtmlSeek(String id, boolean interactive) {
			super("data_overlay_html_seek", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayHtmlVideoLoad extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayHtmlVideoLoad(String id, boolean interactive) {
			super("data_overlay_html_video_load", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayOpen(String id, boolean interactive) {
			super("data_overlay_open", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	public static class AnalyticsDataOverlayTabClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsDataOverlayTabClick(String id, boolean interactive) {
			super("data_overlay_tab_click", interactive);
			setEventArgumentEntry("id", id);
		}
	}

	/**
	 * Stores the error code and, under "videoEvent", a second string for the video event involved.
	 * Both are stored as given, with no check.
	 */
	public static class AnalyticsEntitlementError extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsEntitlementError(String errorCode, String videoEvent, boolean interactive) {
			super("entitlement_error", interactive);
			setEventArgumentEntry("errorCode", errorCode);
			setEventArgumentEntry("videoEvent", videoEvent);
		}
	}

	/**
	 * Stores type, time and multicamType in that order. The marker events take time as a string,
	 * so any formatting of it happens at the caller.
	 */
	public static class AnalyticsMarkerMulticamClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMarkerMulticamClick(String type, String time, String multicamType, boolean interactive) {
			super("marker_multicam_click", interactive);
			setEventArgumentEntry("type", type);
			setEventArgumentEntry("time", time);
			setEventArgumentEntry("multicamType", multicamType);
		}
	}

	/**
	 * Marker open and tooltip click record only the marker's type and time, without any multicam
	 * type.
	 */
	public static class AnalyticsMarkerOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMarkerOpen(String type, String time, boolean interactive) {
			super("marker_open", interactive);
			setEventArgumentEntry("type", type);
			setEventArgumentEntry("time", time);
		}
	}

	public static class AnalyticsMarkerTooltipClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMarkerTooltipClick(String type, String time, boolean interactive) {
			super("marker_tooltip_click", interactive);
			setEventArgumentEntry("type", type);
			setEventArgumentEntry("time", time);
		}
	}

	/**
	 * Every multicam event records the multicamType. The field camera click and list click also
	 * record the chosen videoId and camId, while the tooltip click stores subType and type
	 * instead.
	 */
	public static class AnalyticsMulticamClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMulticamClose(String multicamType, boolean interactive) {
			super("multicam_close", interactive);
			setEventArgumentEntry("multicamType", multicamType);
		}
	}

	public static class AnalyticsMulticamFieldCameraClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		/**
		 * Takes the same three arguments as AnalyticsMulticamListClick; the two differ only by
		 * type, which shows where the camera was picked.
		 */
		public AnalyticsMulticamFieldCameraClick(String multicamType, String videoId, String camId, boolean interactive) {
			super("multicam_field_camera_click", interactive);
			setEventArgumentEntry("multicamType", multicamType);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("camId", camId);
		}
	}

	public static class AnalyticsMulticamFieldClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMulticamFieldClick(String multicamType, boolean interactive) {
			super("multicam_field_click", interactive);
			setEventArgumentEntry("multicamType", multicamType);
		}
	}

	public static class AnalyticsMulticamListClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMulticamListClick(String multicamType, String videoId, String camId, boolean interactive) {
			super("multicam_list_click", interactive);
			setEventArgumentEntry("multicamType", multicamType);
			setEventArgumentEntry("videoId", videoId);
			setEventArgumentEntry("camId", camId);
		}
	}

	public static class AnalyticsMulticamOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMulticamOpen(String multicamType, boolean interactive) {
			super("multicam_open", interactive);
			setEventArgumentEntry("multicamType", multicamType);
		}
	}

	public static class AnalyticsMulticamTooltipClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsMulticamTooltipClick(String subType, String type, boolean interactive) {
			super("multicam_tooltip_click", interactive);
			setEventArgumentEntry("subType", subType);
			setEventArgumentEntry("type", type);
		}
	}

	/**
	 * No arguments. Any details of the player are left to the generic arguments the collector
	 * adds.
	 */
	public static class AnalyticsPlayerOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsPlayerOpen(boolean interactive) {
			super("player_open", interactive);
		}
	}

	/**
	 * Stores the chosen audio value together with its language and display name, each as the
	 * caller passes it.
	 */
	public static class AnalyticsSettingsPanelAudioSelection extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelAudioSelection(String audioValue, String lang, String displayName, boolean interactive) {
			super("settings_panel_audio_selection", interactive);
			setEventArgumentEntry("audioValue", audioValue);
			setEventArgumentEntry("lang", lang);
			setEventArgumentEntry("displayName", displayName);
		}
	}

	/**
	 * Turning captions on or off is tracked as two separate types rather than as one type with a
	 * state argument.
	 */
	public static class AnalyticsSettingsPanelCCDisabled extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelCCDisabled(boolean interactive) {
			super("settings_panel_cc_disabled", interactive);
		}
	}

	public static class AnalyticsSettingsPanelCCEnabled extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelCCEnabled(boolean interactive) {
			super("settings_panel_cc_enabled", interactive);
		}
	}

	/**
	 * The settings panel open, close and wizard click events carry no arguments.
	 */
	public static class AnalyticsSettingsPanelClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelClose(boolean interactive) {
			super("settings_panel_close", interactive);
		}
	}

	public static class AnalyticsSettingsPanelOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelOpen(boolean interactive) {
			super("settings_panel_open", interactive);
		}
	}

	public static class AnalyticsSettingsPanelWizardClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsSettingsPanelWizardClick(boolean interactive) {
			super("settings_panel_wizard_click", interactive);
		}
	}

	/**
	 * Not a VideoEvent, so only the error code goes along and none of the playing video's
	 * arguments do.
	 */
	public static class AnalyticsVideoDataError extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoDataError(String errorCode, boolean interactive) {
			super("video_data_error", interactive);
			setEventArgumentEntry("errorCode", errorCode);
		}
	}

	/**
	 * Stores the behavior and tag of the clicked list item; no index or video id is recorded.
	 */
	public static class AnalyticsVideoListItemClick extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsVideoListItemClick(String behavior, String tag, boolean interactive) {
			super("video_list_item_click", interactive);
			setEventArgumentEntry("behavior", behavior);
			setEventArgumentEntry("tag", tag);
		}
	}

	/**
	 * Has its own type, wizard_auto_open, separate from wizard_open below; neither carries
	 * arguments.
	 */
	public static class AnalyticsWizardAutoOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsWizardAutoOpen(boolean interactive) {
			super("wizard_auto_open", interactive);
		}
	}

	public static class AnalyticsWizardClose extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsWizardClose(boolean interactive) {
			super("wizard_close", interactive);
		}
	}

	/**
	 * The last event; like the wizard close above, it passes only its type and the interactive
	 * flag.
	 */
	public static class AnalyticsWizardOpen extends AnalyticsEvent {
		private static final long serialVersionUID = 1L;

		public AnalyticsWizardOpen(boolean interactive) {
			super("wizard_open", interactive);
		}
	}
}
