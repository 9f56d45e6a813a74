/*
 * Parses a JSON object whose "p" is the progressive and whose "c" is an array of items into a
 * Full. Each item's "i" payload goes to the nested item parser. Any exception yields Full(-1) with
 * no items.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class FullParser<T> implements IParser<Full<T>> {
    private ILogger logger = NullLogger.instance;
    private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();
    private IParser<T> itemsParser;

    @Override
    public Full<T> parse(final String content) {
        try
        {
            logger.verbose("Parsing content for Full");
            final Full<T> f;
            final JsonParser parser = new JsonParser();
            final JsonObject root = parser.parse(content).getAsJsonObject();

            // A "p" holding JSON null gives -1. A missing "p" makes get return null, so isJsonNull
            // throws, and the catch below returns Full(-1). A missing "c" fails the same way.
            f = new Full<T>(root.get("p").isJsonNull() ? -1L : root.get("p").getAsLong());

            for (final JsonElement cel : root.get("c").getAsJsonArray()) {
                final JsonObject item = cel.getAsJsonObject();
                // Only absent keys get defaults here. An s, k or t that holds JSON null reaches
                // getAsString, which throws and fails the whole parse.
                f.getItems().add(f.new Item(
                        ( item.get("s") == null ? "" : item.get("s").getAsString() ),
                        ( item.get("k") == null ? "" : item.get("k").getAsString() ),
                        ( item.get("t") == null ? new DateTime(0L) : DateTime.parse(item.get("t").getAsString(), dateFormat) ),
                        ( item.get("i") == null ? null : this.itemsParser.parse(cel.getAsJsonObject().get("i").toString()))));
            }

            logger.verbose("Parse successful");

            return f;
        }
        catch (final Exception e)
        {
            logger.warning("Parse failed with error " + e);
            return new Full<T>(-1L);
        }
    }

    public FullParser(final IParser<T> itemsParser) {
        this.itemsParser = itemsParser;
    }

    public FullParser(final IParser<T> itemsParser, final ILogger logger) {
        this(itemsParser);
        this.logger = logger.getLogger(this);
    }
}
