package com.renrovo.analytics;

import com.renrovo.commons.reactive.IDisposable;

/**
 * Collects the tracked payloads, adds the arguments common to all, and hands them to the
 * receivers; payloads tracked before the receivers are ready wait in a bucket.
 */
public interface IAnalyticsEventCollector extends IAnalyticsEventTracker, IAnalyticsEventFeeder, IDisposable {
	void addEventOnBucket(AnalyticsPayload payload);

	void startSession();

	void trackEventsOnBucket();

	void trackingReady();
}
