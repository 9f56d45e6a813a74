package com.renrovo.analytics;

/**
 * An analytics service that gets the tracked payloads.
 */
public interface IAnalyticsEventReceiver {
	void startSession();

	void stopSession();

	void track(AnalyticsPayload payload);

	void isFinished();
}
