/*
 * Gson adapter for Joda DateTime. Strings are read with the given formatter and written with
 * DateTime.toString, which is ISO-8601. When parsing does not match, deserialize falls back to
 * Gson's Date handling of the same element, while deserializeForXml returns the instant at epoch
 * millisecond 0.
 */
package com.renrovo.commons.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class DateTimeSerializer implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {

    private DateTimeFormatter formatter;

    public DateTimeSerializer(DateTimeFormatter formatter) {
        this.formatter = formatter;
    }

    public DateTime deserializeForXml(String xmlData) throws JsonParseException {
        try {
            return DateTime.parse(xmlData, formatter);
        } catch (IllegalArgumentException e) {
            // The result is epoch millisecond 0 in the default time zone, not null, so callers
            // cannot tell it apart from a real value at that instant.
            return new DateTime(0L);
        }
    }
    @Override
    public DateTime deserialize(JsonElement je, Type type, JsonDeserializationContext jdc)
            throws JsonParseException {
        try {
            return DateTime.parse(je.getAsString(), formatter);
        } catch (IllegalArgumentException e) {
            // The element goes to the context's Date deserializer and the resulting Date is
            // wrapped in a DateTime.
            Date d = jdc.deserialize(je, Date.class);
            return new DateTime(d);
        }
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // The formatter is not used here, so the output always has ISO-8601 form whatever pattern
        // parsing expects.
        String dateAsString = src.toString();
        return new JsonPrimitive(dateAsString);
    }
}
