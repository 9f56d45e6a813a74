package com.renrovo.analytics;

import java.util.HashMap;

/**
 * The arguments added to every video event, kept up to date from the player.
 */
public interface ICollectorEventsVideo {
	HashMap<String, String> getEventVideoArguments();

	void resetEventsArguments();

	void updateEventVideoArguments(String key, String value);

	void updateEventVideoArgumentsBasedOnStatus(String status, int timeUpdate);
}
