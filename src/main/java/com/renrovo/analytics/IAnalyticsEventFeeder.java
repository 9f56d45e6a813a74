package com.renrovo.analytics;

/**
 * Takes the receivers that get every tracked payload.
 */
public interface IAnalyticsEventFeeder {
	void registerReceiver(IAnalyticsEventReceiver receiver);
}
