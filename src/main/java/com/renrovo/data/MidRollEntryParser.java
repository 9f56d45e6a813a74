/*
 * Turns a JSON push message into a MidRollEntry with a Gson that reads ISO DateTime values in UTC
 * and hours:minutes:seconds Period values. Gson is built in created after injection, so parse must
 * not run before that. A JSON syntax error gives Invalid. A null result or a missing or empty Id
 * gives Empty.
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

public class MidRollEntryParser implements IPushCollectionParser {

	@IInjector.Inject
	private ILogger logger = NullLogger.instance;
	private Gson gson;

	@SuppressWarnings("unused")
	@IInjector.InjectCompleted
	protected void created() {
		gson = new GsonBuilder()
				.registerTypeAdapter(DateTime.class, dateSerializer)
				.registerTypeAdapter(Period.class, periodSerializer)
				.create();
	}

	/**
	 * Static serializers are set up when the class loads, before any instance's created registers
	 * them.
	 */
	private static DateTimeSerializer dateSerializer = new DateTimeSerializer(
			ISODateTimeFormat.dateTimeParser().withZoneUTC());
	
	private static PeriodSerializer periodSerializer = new PeriodSerializer(
			new PeriodFormatterBuilder().appendHours().appendLiteral(":").appendMinutes().appendLiteral(":").appendSecondsWithOptionalMillis().toFormatter());
	
	@Override
	public Class<MidRollEntry> getContentClass() {
		return MidRollEntry.class;
	}

	@Override
	public MidRollEntry parse(String content) {
		this.logger.debug("Parse content for TimelineEntry");

        MidRollEntry parsedEntry = MidRollEntry.Empty;
        try {
            // Gson returns null for empty content, which the check below turns into Empty.
            parsedEntry = this.gson.fromJson(content, MidRollEntry.class);
        } catch (JsonSyntaxException exc) {
            this.logger.warning("Parse failed with error " + exc);
            return MidRollEntry.Invalid;
        }
		// Only the Id is required. Absent TimeCode or TemplateType keep their initial values, so
		// an entry with just an Id is returned as valid.
		if (parsedEntry == null || parsedEntry.Id == null || parsedEntry.Id.equals("")) {
			this.logger.warning("Parse successful, but empty entry received");
			return MidRollEntry.Empty;
		} else {
			return parsedEntry;
		}
	}

}
