/*
 * Turns one JSON push message into a GenericTimelineEntry. Id, TimeCode, Type and RefBody are read
 * directly. Body is deserialized with Gson into the class registered for the entry's type through
 * addTypeClass. Gson and the type map are built in created after injection, so parse and
 * addTypeClass must run only after that. The result is a full entry, Empty when the Id, TimeCode
 * or Type is missing, the time code is unreadable, or a registered type lacks a Body key, or
 * Invalid on a JSON syntax error.
 */
package com.renrovo.data;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IParametericPushCollectionParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class GenericTimelineEntryParser implements IParametericPushCollectionParser {

    @IInjector.Inject
    private IProductLogger logger;
    private static String guid = "Generic timeline entry parser";
    private Gson gson;
    /**
     * ISO date-time parser in UTC, used directly for the top-level TimeCode. dateSerializer covers
     * DateTime fields inside bodies.
     */
    private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC(); 
    private static DateTimeSerializer dateSerializer = new DateTimeSerializer(
			org.joda.time.format.ISODateTimeFormat.dateTimeParser().withZoneUTC());
	/**
	 * Period fields inside bodies are read as hours:minutes:seconds with optional millis, for
	 * example 1:05:30.250.
	 */
	private static PeriodSerializer periodSerializer = new PeriodSerializer(
			new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
    /**
     * Keys are compared with the lowercased Type, so only lowercase keys can ever match.
     */
    private Map<String, Class> dictionaryTypeClass;
    
    @IInjector.InjectCompleted
    @SuppressWarnings("unused")
    protected void created()
    {
    	gson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, dateSerializer)
				.registerTypeAdapter(Period.class, periodSerializer)
				.create();
    	dictionaryTypeClass = new HashMap<String, Class>();
    }
    
    /**
     * The type codes are lowercase, which matches the lowercasing that parse applies to Type.
     */
    public static final String type_com = "com";
    public static final String type_playbyplay = "pbp";
    public static final String type_score_match = "srm";
    public static final String type_score = "src";
    public static final String type_phase = "phs";
    public static final String type_chapter = "chp";
    
	@Override
	public Class<GenericTimelineEntry> getContentClass() {
		return GenericTimelineEntry.class;
	}

	@Override
	public GenericTimelineEntry parse(String content) {
        logger.deliverLog(LoggingLevel.DEBUG, "Parse content for GenericTimelineEntry", "info", guid);

        GenericTimelineEntry parsedEntry;
        try {
        	parsedEntry = new GenericTimelineEntry();
        	JsonObject jObjectEntry = new JsonParser().parse(content).getAsJsonObject();
        	// A missing, JSON null or empty Id becomes null, which later turns the result into
        	// Empty.
        	parsedEntry.Id = jObjectEntry.get("Id")!=null && !jObjectEntry.get("Id").isJsonNull() && !jObjectEntry.get("Id").getAsString().equals("")?jObjectEntry.get("Id").getAsString():null;
        	try {
        	// TimeCode follows the same rule. A present but unparseable value throws
        	// IllegalArgumentException and returns Empty at once.
        	parsedEntry.TimeCode = (jObjectEntry.get("TimeCode")!=null && !jObjectEntry.get("TimeCode").isJsonNull() && !jObjectEntry.get("TimeCode").getAsString().equals("")?DateTime.parse(jObjectEntry.get("TimeCode").getAsString(), dateFormat):null);
        	} catch (IllegalArgumentException e) {
        		return GenericTimelineEntry.Empty;
        	}
        	// Type is lowercased so that, for example, "PBP" and "pbp" find the same registered
        	// class. A missing Type leads to Empty below.
        	parsedEntry.Type = jObjectEntry.get("Type")!=null && !jObjectEntry.get("Type").isJsonNull()?jObjectEntry.get("Type").getAsString().toLowerCase():null;
        	// RefBody falls back to an empty string, not null.
        	parsedEntry.RefBody = jObjectEntry.get("RefBody")!=null && !jObjectEntry.get("RefBody").isJsonNull()?jObjectEntry.get("RefBody").getAsString():"";
        	if (parsedEntry.Type != null)
        	{
        		// Unregistered types keep Body null and still return a full entry if Id and
        		// TimeCode are set.
        		if (dictionaryTypeClass.containsKey(parsedEntry.Type))
        		{
        			// Body is turned back into JSON text and read again by Gson with the
        			// registered class. An explicit JSON null gives the text "null" and a null
        			// Body. Only an absent key returns Empty.
        			String jObjectBodyStr = (jObjectEntry.get("Body")!=null?jObjectEntry.get("Body").toString():null);
        			if (jObjectBodyStr != null)
        				parsedEntry.Body = gson.fromJson(jObjectBodyStr, dictionaryTypeClass.get(parsedEntry.Type));
        			else
        				return GenericTimelineEntry.Empty;
        		}
        	}
        	else
        	{
        		logger.deliverLog(LoggingLevel.DEBUG, "Parse successful, but empty entry received", "warning", guid);
        		return GenericTimelineEntry.Empty;
        	}
        } catch (JsonSyntaxException exc) {
            logger.deliverLog(LoggingLevel.DEBUG, "Parse failed with error " + exc, "warning", guid);
            return GenericTimelineEntry.Invalid;
        }
        // Id and TimeCode are both required for a real entry.
        if (parsedEntry.Id != null && parsedEntry.TimeCode != null) {
            return parsedEntry;
        } else {
            logger.deliverLog(LoggingLevel.DEBUG, "Parse successful, but empty entry received", "warning", guid);
            return GenericTimelineEntry.Empty;
        }
	}

    @Override
    public void addTypeClass(String type, Class typeClass) {
    	// A later registration for the same type replaces the earlier one.
    	dictionaryTypeClass.put(type, typeClass);
    }

}
