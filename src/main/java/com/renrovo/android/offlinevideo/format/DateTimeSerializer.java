/*
 * Converts Joda DateTime values to and from JSON for Gson. Text is parsed with the injected
 * formatter, and when that fails it falls back to Gson's own Date handling. Output always uses
 * DateTime.toString(), the ISO 8601 form, whatever the formatter is. deserializeForXml gives the
 * same parse for a bare string, with a fixed fallback value instead of an exception.
 */
package com.renrovo.android.offlinevideo.format;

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

    /**
     * Takes a raw string rather than a JsonElement, so the same formatter can be used outside a
     * Gson call.
     */
    public DateTime deserializeForXml(String json) throws  JsonParseException {

        try {
            return DateTime.parse(json, formatter);
        } catch(IllegalArgumentException ex) {
            // Se fallisce a deserializzare restituisco la data origin (zero)
            return new DateTime(0L);
        }
    }

    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return DateTime.parse(json.getAsString(), formatter);
        }
        catch(IllegalArgumentException ex) {
            // When the formatter rejects the text, the element goes back to the Gson context as a
            // java.util.Date, and the result is wrapped in a DateTime.
            Date d = context.deserialize(json, Date.class);
            return new DateTime(d);
        }

    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }
}
