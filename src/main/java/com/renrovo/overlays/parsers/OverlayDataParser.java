/*
 * Deserializes JSON text into OverlayData with Gson, reading DateTime fields as ISO timestamps in
 * UTC through one shared serializer. The logger is injected. gson is assigned only in created(),
 * which is marked InjectCompleted, so parse relies on created() having run first.
 */
package com.renrovo.overlays.parsers;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.renrovo.overlays.data.OverlayData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class OverlayDataParser implements IPushCollectionParser {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	private static DateTimeSerializer dateSerializer = 
			new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
	private Gson gson; 
	
	/**
	 * Registers the DateTime adapter so that timestamp strings in the JSON become UTC DateTime
	 * values.
	 */
	@IInjector.InjectCompleted
	protected void created(){
		gson = new GsonBuilder()
					.registerTypeAdapter(DateTime.class, dateSerializer)
					.create();
	}
	
	@Override
	public Class<OverlayData> getContentClass() {
		return OverlayData.class;
	}

	@Override
	public OverlayData parse(String input) {
		OverlayData ret = OverlayData.Empty;
		try {
			ret = gson.fromJson(input, OverlayData.class);
		} catch(JsonSyntaxException e) {
			logger.error("Parse failed with exception: " + String.valueOf(e));
			return OverlayData.Invalid;
		}
		// A null result or a missing or empty Id counts as no content and yields Empty, while
		// malformed JSON yields Invalid from the catch above.
		if (ret == null || ret.Id == null || ret.Id.equals("")) {
			logger.warning("Parse successful, but empty entry received");
			return OverlayData.Empty;
		}
		return ret;
	}

}
