package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

/**
 * Turns an event into the fields, metrics and dimensions of a tracking service.
 */
public interface IEventMapper {
	MappedEvent mapEvent(AnalyticsEvent event);
}
