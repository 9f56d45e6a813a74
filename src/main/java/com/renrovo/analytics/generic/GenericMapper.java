/*
 * Maps an analytics event's arguments to three outputs: named parameters, numbered custom metrics
 * and numbered custom dimensions. Each output is filled from templates registered through
 * putParamMapping, putMetric and putDimension, which TranslatorParser calls for each track.
 * mapEvent fills every registered template against the event's argument map. Placeholders are
 * written as {name} and matched without regard to case, and a name missing from the event becomes
 * "undefined".
 */
package com.renrovo.analytics.generic;

import com.renrovo.analytics.AnalyticsEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GenericMapper implements IEventMapper {
	private static final String UNDEFINED = "undefined";
	/**
	 * A single shared instance is returned whenever no metrics or dimensions are configured, so
	 * writing into a returned map would affect every later result.
	 */
	private static final Map<Integer, String> emptyIntegerMap = new HashMap<Integer, String>();

	/**
	 * Matches a brace pair with no braces inside it, and captures the text between the braces.
	 */
	private final Pattern keyPattern = Pattern.compile("\\{([^\\{\\}]*)\\}", Pattern.CASE_INSENSITIVE);

	private Map<String, String> ga2daParamMap = new HashMap<String, String>();
	private Map<Integer, String> customDimension = new HashMap<Integer, String>();
	private Map<Integer, String> customMetrics = new HashMap<Integer, String>();

	/**
	 * When the template has placeholders, the whole template is lowercased first, so its literal
	 * text comes out lowercase while inserted values keep their case. For example, "Video {Title}"
	 * with the argument title=Goal gives "video Goal". A template without placeholders is returned
	 * in its original case.
	 */
	private String fillFormat(String format, Map<String, String> eventArguments) {
		String temp = format.toLowerCase();
		final Set<String> keys = keysFromFormat(temp);
		// if format has no placeholders, return it
		if (keys.isEmpty()) {
			return format;
		}

		// Argument names are lowercased so they match the lowercased placeholders; if two names
		// differ only in case, only one of their values survives.
		final Map<String, String> clonedEventArguments = transformKeyInMapToLowerCase(eventArguments);

		for (String item : keys) {
			final String key = item.toLowerCase();
			final String placemark = "{" + key + "}";
			if (!clonedEventArguments.containsKey(key)) {
				temp = temp.replace(placemark, UNDEFINED);
			} else {
				// A present key whose value is null throws NullPointerException here.
				final String value = clonedEventArguments.get(key).toString();
				temp = temp.replace(placemark, value);
			}
		}

		return temp;
	}

	/**
	 * Collects the placeholder names into a set, so a repeated placeholder is handled once;
	 * String.replace then substitutes every occurrence of it.
	 */
	private Set<String> keysFromFormat(final String format) {
		final Set<String> result = new HashSet<String>();
		final Matcher keyMatcher = keyPattern.matcher(format);

		while (keyMatcher.find()){
			final String variable = keyMatcher.group(1);
			result.add(variable);
		}

		return result;
	}

	private Map<String, String> mapArguments(Map<String, String> eventArguments) {
		final Map<String, String> mappedArguments = new HashMap<String, String>();

		// Unlike the metric and dimension mappers, this method always returns a new map, even when
		// no parameters are configured.
		for(String element : ga2daParamMap.keySet()) {
			final String key = element;
			final String format = ga2daParamMap.get(key);
			final String value = fillFormat(format, eventArguments);
			mappedArguments.put(key, value);
		}

		return mappedArguments;
	}

	private Map<Integer, String> mapDimension(Map<String, String> eventArguments) {
		// When nothing is configured, the shared empty map is returned instead of a new
		// allocation.
		if (customDimension.size() < 1) {
			return emptyIntegerMap;
		} else {
			final Map<Integer, String> mappedDimension = new HashMap<Integer, String>();
			for(Integer item : customDimension.keySet()) {
				final Integer dimensionNumber = item;
				final String format = customDimension.get(dimensionNumber);
				final String value = fillFormat(format, eventArguments);
				mappedDimension.put(dimensionNumber, value);
			}

			return mappedDimension;
		}
	}

	private Map<Integer, String> mapMetrics(Map<String, String> eventArguments) {
		if (customMetrics.size() < 1) {
			return emptyIntegerMap;
		}
		else {
			final Map<Integer, String> mappedMetrics = new HashMap<Integer, String>();
			for (Integer item : customMetrics.keySet()) {
				final Integer metricNumber = item;
				final String format = customMetrics.get(metricNumber);
				final String value = fillFormat(format, eventArguments);
				mappedMetrics.put(metricNumber, value);
			}

			return mappedMetrics;
		}
	}

	// helpers
	private Map<String, String> transformKeyInMapToLowerCase(Map<String, String> source) {
		final Map<String, String> temp = new HashMap<String, String>();
		for(Map.Entry<String, String> item : source.entrySet()) {
			temp.put(item.getKey().toLowerCase(), item.getValue());
		}
		return temp;
	}

	@Override
	public MappedEvent mapEvent(AnalyticsEvent event) {
		return MappedEvent.from(mapArguments(event.getEventArgumentsMap()), 
				mapMetrics(event.getEventArgumentsMap()), mapDimension(event.getEventArgumentsMap()));
	}

	/**
	 * A later call with the same number replaces the earlier template.
	 */
	public void putDimension(Integer dimensionNumber, String format) {
		this.customDimension.put(dimensionNumber, format);
	}

	public void putMetric(Integer metricNumber, String format) {
		this.customMetrics.put(metricNumber, format);
	}

	public void putParamMapping(String propertyName, String value) {
		this.ga2daParamMap.put(propertyName, value);
	}

}
