package com.renrovo.analytics;

/**
 * Where the player's parts send what they track.
 */
public interface IAnalyticsEventTracker {
	void track(AnalyticsPayload payload);

	void setGenerigArgument(String key, String value);

	void stopSession();
}
