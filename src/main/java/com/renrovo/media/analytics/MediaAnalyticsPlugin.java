/*
 * Wraps one Akamai AnalyticsPlugin session for a player. Custom data is gathered with setData
 * before initSession runs. initSession then sets the viewer id, builds the plugin from the
 * configuration location, copies the data in and registers callbacks. Those callbacks read the
 * current player each time they are called, so the player can be set or cleared at any moment.
 * While no player is set they report zero or false.
 */
package com.renrovo.media.analytics;

import com.akamai.android.analytics.AnalyticsPlugin;
import com.akamai.android.analytics.PluginCallBacks;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.playback.interfaces.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * One Akamai media analytics session of a player: it hands its configuration, viewer, custom data
 * and the player's stream (through the plugin's callbacks) on to Akamai's analytics plugin.
 */
public class MediaAnalyticsPlugin {
	private final Context context;
	private final String xmlLocation;
	private final String viewerId;
	private final ILifeCycleManager mediator;
	private final IProductLogger logger;
	/**
	 * Read only in initSession, so entries added after the session starts are not passed to the
	 * plugin.
	 */
	private final Map<String, String> data = new HashMap<String, String>();
	private IMediaPlayer mediaPlayer;
	/**
	 * Set true by initSession and never reset in this class.
	 */
	private boolean sessionStarted;
	private AnalyticsPlugin akamai;

	public MediaAnalyticsPlugin(Context context, String xmlLocation, String viewerId, ILifeCycleManager mediator, IProductLogger logger) {
		this.context = context;
		this.xmlLocation = xmlLocation;
		this.viewerId = viewerId;
		this.mediator = mediator;
		this.logger = logger;
	}

	/** Custom dimensions sent with the session. */
	public void setData(String name, String value) {
		data.put(name, value);
	}

	public Map<String, String> getData() {
		// Returns a copy, so callers cannot change the data sent with the session.
		return new HashMap<String, String>(data);
	}

	public void initSession() {
		sessionStarted = true;
		// The viewer id goes through a static call on AnalyticsPlugin, made before the plugin
		// instance is built.
		AnalyticsPlugin.setViewerId(viewerId);
		akamai = new AnalyticsPlugin(context, xmlLocation);
		for (Map.Entry<String, String> entry : data.entrySet())
			akamai.setData(entry.getKey(), entry.getValue());
		akamai.handleSessionInit(new PluginCallBacks() {
			// Player values are divided by 1000 as floats: a duration of 90500 reports 90.5, and a
			// missing player reports 0.
			@Override public float streamLength() { return mediaPlayer == null ? 0 : mediaPlayer.getDuration() / 1000f; }
			@Override public float streamHeadPosition() { return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition() / 1000f; }
			@Override public boolean isPlaying() { return mediaPlayer != null && mediaPlayer.isPlaying(); }
			// The stream is always reported as not live, and the callbacks below give fixed empty
			// or zero values.
			@Override public boolean isLive() { return false; }
			@Override public String streamURL() { return ""; }
			@Override public String videoSize() { return ""; }
			@Override public String viewSize() { return ""; }
			@Override public long bytesLoaded() { return 0; }
			@Override public float getFps() { return 0; }
			@Override public int droppedFrames() { return 0; }
		});
		logger.deliverLog(LoggingLevel.DEBUG, "Akamai session: config " + xmlLocation + ", viewer " + viewerId + ", data " + data, "info", "media tracking");
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	/** Forgets the player of the previous session. */
	public void clearSubscription() {
		// The session keeps running; its callbacks report zero and not playing until
		// setMediaPlayer is called again.
		mediaPlayer = null;
	}

	public void setMediaPlayer(IMediaPlayer player) {
		this.mediaPlayer = player;
	}

	public IMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
