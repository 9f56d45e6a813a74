/*
 * Turns a JSON string into a VideoData through a Gson instance built once per parser, with custom
 * adapters so DateTime values use a compact UTC timestamp pattern and Period values use an
 * hours:minutes:seconds form. Malformed JSON yields VideoData.Invalid, and a result with no asset
 * ID yields VideoData.Empty, so callers get a sentinel instead of an exception.
 */
package com.renrovo.commons.interactive;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.PeriodSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class VideoDataParser implements IParser<VideoData> {
	private ILogger logger = NullLogger.instance;

	private static final DateTimeSerializer dateSerializer = new DateTimeSerializer(
			DateTimeFormat.forPattern("yyyyMMddHHmmssSSS").withZoneUTC());
	private static final PeriodSerializer periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder()
	.printZeroAlways()
	.appendHours()
	.appendSeparator(":")
	.appendMinutes()
	.appendSeparator(":")
	.appendSecondsWithOptionalMillis()
	.toFormatter());
	
	private Gson gson;
	
	public VideoDataParser() {
		gson = new GsonBuilder()
		.registerTypeAdapter(DateTime.class, dateSerializer)
		.registerTypeAdapter(Period.class, periodSerializer)
		.create();
	}
	
	public VideoDataParser(ILogger logger) {
		// Runs the no-argument constructor first so the Gson instance exists before the default
		// logger is replaced.
		this();
		
		this.logger = logger.getLogger(this);
	}

	public VideoData parse(String json) {
		VideoData vd;
		try {
			vd = gson.fromJson(json, VideoData.class);
		}
		catch (JsonSyntaxException jse) {
			logger.warning("Parse unsuccessful");
			return VideoData.Invalid;
		}

		// A null result or a blank AssetID both map to Empty; only syntax errors map to Invalid.
		if (vd == null || vd.AssetID == null || vd.AssetID.toString().equals("")) {
			logger.warning("Parse successful, but result is empty");
			return VideoData.Empty;
		}

		logger.debug("Parse successful");
		return vd;
	}
}
