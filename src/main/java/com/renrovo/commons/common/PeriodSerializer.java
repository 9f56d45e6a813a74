/*
 * Converts Joda-Time Period values to and from Gson text using the supplied formatter, with a
 * separate entry point for XML strings. Text that the formatter rejects with
 * IllegalArgumentException becomes Period.ZERO. Serialization writes the ISO-8601 form from
 * Period.toString(), so a round trip only works if the formatter accepts that form.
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

import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;

public class PeriodSerializer implements JsonSerializer<Period>, JsonDeserializer<Period> {
    private PeriodFormatter formatter;

    public PeriodSerializer(PeriodFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * A leading minus sign returns zero without parsing, so "-PT5M" gives Period.ZERO even if the
     * formatter could read it.
     */
    public Period deserializeForXml(String value) throws JsonParseException {
        // Negative periods are treated as zero
        if (value.startsWith("-")) {
            return Period.ZERO;
        }
        try {
            return Period.parse(value, formatter);
        } catch (IllegalArgumentException ignored) {
            return Period.ZERO;
        }
    }

    @Override
    public Period deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            return Period.parse(json.getAsString(), formatter);
        } catch (IllegalArgumentException ignored) {
            return Period.ZERO;
        }
    }

    @Override
    public JsonElement serialize(Period src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.toString());
    }

}
