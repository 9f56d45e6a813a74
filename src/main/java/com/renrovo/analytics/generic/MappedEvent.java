/*
 * Carries the result of mapping one event: a parameter map plus maps of custom metrics and custom
 * dimensions keyed by number. The factories fill any omitted map with shared static empty maps.
 * Those maps, and the static empty instance, are the same objects in every event built this way.
 */
package com.renrovo.analytics.generic;

import java.util.HashMap;
import java.util.Map;

public class MappedEvent {
	/**
	 * These two maps are shared by every instance that omits a map, so adding to them would leak
	 * entries into all of those instances.
	 */
	private static final Map<String, String> emptyStringMap = new HashMap<String, String>(); 
	private static final Map<Integer, String> emptyIntegerMap = new HashMap<Integer, String>();

	public final static MappedEvent empty = new MappedEvent(emptyStringMap, emptyIntegerMap, emptyIntegerMap);

	public final Map<String, String> event;
	public final Map<Integer, String> customMetric;
	public final Map<Integer, String> customDimension;

	/**
	 * Stores the given maps as they are, without copying; the fields are final, but the maps they
	 * point to can still change.
	 */
	private MappedEvent(Map<String, String> event, Map<Integer, String> customMetric, Map<Integer, String> customDimension) {
		this.event = event;
		this.customMetric = customMetric;
		this.customDimension = customDimension;
	}

	// static creator methods
	public static MappedEvent from(Map<String, String> event, Map<Integer, String> customMetric, Map<Integer, String> customDimension) {
		return new MappedEvent(event, customMetric, customDimension);
	}

	public static MappedEvent fromEvent(Map<String, String> event) {
		return new MappedEvent(event, emptyIntegerMap, emptyIntegerMap);
	}

	public static MappedEvent fromEventAndMetric(Map<String, String> event, Map<Integer, String> customMetric) {
		return new MappedEvent(event, customMetric, emptyIntegerMap);
	}

	public static MappedEvent fromEventAndDimension(Map<String, String> event, Map<Integer, String> customDimension) {
		return new MappedEvent(event, emptyIntegerMap, customDimension);
	}
}
