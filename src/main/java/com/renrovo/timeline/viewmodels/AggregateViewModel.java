/*
 * Holds the child view models of one timeline screen in a single object, so they can be created
 * separately and handed around together. It exposes four markers view models, colors, a settings
 * panel, team, thumbnails, timeline and a 360 video list. Each setter only stores the reference,
 * except setTeam.
 */
package com.renrovo.timeline.viewmodels;

import com.renrovo.colors.ColorsViewModel;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.panel.SettingsPanelViewModel;
import com.renrovo.videos360.VideoList360ViewModel;

public class AggregateViewModel extends ViewModel {

	/**
	 * Four fields share the MarkersViewModel type (away, both, home and ticks), so keep the getter
	 * and setter names in line with the field each one touches.
	 */
	private MarkersViewModel awayMarkers;
	private MarkersViewModel bothMarkers;
	private ColorsViewModel colors;
	private MarkersViewModel homeMarkers;
	private SettingsPanelViewModel settingsPanel;
	private TeamViewModel team;
	private ThumbnailsViewModel thumbnails;
	private MarkersViewModel ticks;
	private TimelineViewModel timeline;
	private VideoList360ViewModel videoList;
	
	public MarkersViewModel getAwayMarkers() {
		return awayMarkers;
	}
	public MarkersViewModel getBothMarkers() {
		return bothMarkers;
	}
	public ColorsViewModel getColors() {
		return colors;
	}
	public MarkersViewModel getHomeMarkers() {
		return homeMarkers;
	}
	public SettingsPanelViewModel getSettingsPanel() {
		return settingsPanel;
	}
	public TeamViewModel getTeam() {
		return team;
	}
	public ThumbnailsViewModel getThumbnails() {
		return thumbnails;
	}
	public MarkersViewModel getTicks() {
		return ticks;
	}
	public TimelineViewModel getTimeline() {
		return timeline;
	}
	public VideoList360ViewModel getVideoList() {
		return videoList;
	}
	public void setAwayMarkers(MarkersViewModel awayMarkers) {
		this.awayMarkers = awayMarkers;
	}
	public void setBothMarkers(MarkersViewModel bothMarkers) {
		this.bothMarkers = bothMarkers;
	}
	public void setColors(ColorsViewModel colors) {
		this.colors = colors;
	}
	public void setHomeMarkers(MarkersViewModel homeMarkers) {
		this.homeMarkers = homeMarkers;
	}
	public void setSettingsPanel(SettingsPanelViewModel settingsPanel) {
		this.settingsPanel = settingsPanel;
	}
	/**
	 * Only this setter raises a property-changed event ("Team"). Replacing any other child changes
	 * nothing a listener could hear, so those children are best set before anything reads them.
	 */
	public void setTeam(TeamViewModel team) {
		this.team = team;
		raisePropertyChanged("Team");
	}
	public void setThumbnails(ThumbnailsViewModel thumbnails) {
		this.thumbnails = thumbnails;
	}
	public void setTicks(MarkersViewModel ticks) {
		this.ticks = ticks;
	}
	public void setTimeline(TimelineViewModel timeline) {
		this.timeline = timeline;
	}
	public void setVideoList(VideoList360ViewModel videoList) {
		this.videoList = videoList;
	}
}
