/*
 * Turns a JSON string into a ScoreEntry with Gson, using static Joda serializers for DateTime and
 * Period values. The Gson instance is built only in created(), which the injector calls after
 * injection, so parse must not run before then. Parsing returns the Empty sentinel when the result
 * is null or has no Id, and the Invalid sentinel on a JSON syntax error.
 */
package com.renrovo.data;

import com.renrovo.commons.common.DateTimeSerializer;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.PeriodSerializer;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.core.interfaces.IPushCollectionParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatterBuilder;

public class ScoreEntryParser implements IPushCollectionParser{
	
	private static DateTimeSerializer dateSerializer;
	private static PeriodSerializer periodSerializer;
	static {
		// Date-times are read as ISO-8601 and placed in UTC, whatever offset the text carries.
		dateSerializer = new DateTimeSerializer(ISODateTimeFormat.dateTimeParser().withZoneUTC());
		// Periods are read as hours:minutes:seconds with optional millis, so "1:05:30.250" gives 1
		// h 5 min 30 s 250 ms.
		periodSerializer = new PeriodSerializer(new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
	}
	
	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	private Gson gson;
	
	@IInjector.InjectCompleted
	@SuppressWarnings("unused")
	protected void created() {
		gson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, dateSerializer)
				.registerTypeAdapter(Period.class, periodSerializer)
				.create();
	}
	
	@Override
	public Class<ScoreEntry> getContentClass() {
		return ScoreEntry.class;
	}
	
	@Override
	public ScoreEntry parse(final String strContent) {
		logger.debug("Parse content for ScoreEntry");
		
		ScoreEntry content = ScoreEntry.Empty;
		try
		{
			content = gson.fromJson(strContent, ScoreEntry.class);
			// Gson returns null for empty input or a JSON null. It fills ScoreEntry through its
			// no-arg constructor, so a missing "Id" key keeps "". An explicit null sets Id to
			// null. All three cases yield Empty.
			if  (content == null || content.Id == null || content.Id.equals("")) {
				logger.warning("Parse successful, but empty entry received");
				return ScoreEntry.Empty;
			}
					
			logger.debug("Parse successful");
			return content;
		}
		catch (final JsonSyntaxException e) {
			logger.warning("Parse failed with error " + e);
			return ScoreEntry.Invalid;
		}
	}

}
