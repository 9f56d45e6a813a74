/*
 * Parses a JSON array of event objects into a Fragment and hands each item payload to a nested
 * item parser. Each object uses single-letter keys: e for the type, s for the source, k for the
 * key, t for an ISO timestamp, i for the new item and o for the old item. Any failure yields an
 * empty Fragment and a logged warning instead of an exception.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FragmentParser<T> implements IParser<Fragment<T>> {
    private ILogger logger = NullLogger.instance;
    /**
     * Timestamps with no offset are read as UTC. The formatter is an immutable Joda-Time object,
     * so one static instance serves every parser.
     */
    private static final DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
    private IParser<T> itemsParser;

    @Override
    public Fragment<T> parse(final String content) {
        try
        {
            logger.verbose("Parsing content for fragment");
            final JsonParser parser = new JsonParser();
            final JsonArray ja = parser.parse(content).getAsJsonArray();
            final Fragment<T> f = new Fragment<T>();

            for (final JsonElement jtuple : ja) {
                final JsonObject tuple = jtuple.getAsJsonObject();

                // A key that is missing or JSON null gets a default: -1 for the type, empty
                // strings for source and key, the epoch DateTime(0) for the time, and null for the
                // items. Item values are turned back into JSON text with toString so the item
                // parser receives a string.
                f.getEvents().add(f.new Event(
                        tuple.get("e") != null && !tuple.get("e").isJsonNull()
                                ? tuple.get("e").getAsInt()
                                : -1,
                        tuple.get("s") != null && !tuple.get("s").isJsonNull()
                                ? tuple.get("s").getAsString()
                                : "",
                        tuple.get("k") != null && !tuple.get("k").isJsonNull()
                                ? tuple.get("k").getAsString()
                                : "",
                        tuple.get("t") != null && !tuple.get("t").isJsonNull()
                                ? DateTime.parse(tuple.get("t").getAsString(), dateFormat)
                                : new DateTime(0L),
                        tuple.get("i") != null && ! tuple.get("i").isJsonNull()
                                ? this.itemsParser.parse(tuple.get("i").toString())
                                : null,
                        tuple.get("o") != null && ! tuple.get("o").isJsonNull()
                                ? this.itemsParser.parse(tuple.get("o").toString())
                                : null));
            }

            logger.verbose("Parse successful");

            return f;
        }
        catch (final Exception e)
        {
            logger.warning("Parse failed with error " + e);
            // The partly filled Fragment is dropped, so one malformed event loses every event
            // parsed before it.
            return new Fragment<T>();
        }
    }

    public FragmentParser(final IParser<T> itemsParser) {
        this.itemsParser = itemsParser;
    }

    public FragmentParser(final IParser<T> itemsParser, final ILogger logger) {
        this(itemsParser);
        // Replaces the default NullLogger with the logger that getLogger(this) returns for this
        // instance.
        this.logger = logger.getLogger(this);
    }
}
