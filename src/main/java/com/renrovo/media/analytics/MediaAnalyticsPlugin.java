package com.renrovo.media.analytics;

import android.content.Context;

import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.playback.interfaces.IMediaPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * One Akamai media analytics session of a player. The Akamai beacon library is not here, so the
 * session keeps its configuration, custom data and player and reports them to the product log.
 */
public class MediaAnalyticsPlugin {
	private final Context context;
	private final String xmlLocation;
	private final String viewerId;
	private final ILifeCycleManager mediator;
	private final IProductLogger logger;
	private final Map<String, String> data = new HashMap<String, String>();
	private IMediaPlayer mediaPlayer;
	private boolean sessionStarted;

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
		return new HashMap<String, String>(data);
	}

	public void initSession() {
		sessionStarted = true;
		logger.deliverLog(LoggingLevel.DEBUG, "Akamai session: config " + xmlLocation + ", viewer " + viewerId + ", data " + data, "info", "media tracking");
	}

	public boolean isSessionStarted() {
		return sessionStarted;
	}

	/** Forgets the player of the previous session. */
	public void clearSubscription() {
		mediaPlayer = null;
	}

	public void setMediaPlayer(IMediaPlayer player) {
		this.mediaPlayer = player;
	}

	public IMediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
