/*
 * Turns the alert feed's JSON text into a list of alert objects, keeping only complete entries of
 * type alert. Malformed text, or a top-level value that is not an array, yields an empty list
 * instead of an exception. Each array element is read field by field: missing, JSON-null or empty
 * values become null for required fields and an empty string for optional ones, and timestamps are
 * parsed as ISO-8601.
 */
package com.renrovo.alert;

import com.renrovo.commons.common.IParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class AlertParser implements IParser<List<Alerts>> {

    private static final String ALERT = "alert";
    /**
     * Accepts the ISO date-time forms Joda supports; times without an offset are read as UTC, and
     * results are expressed in UTC.
     */
    private static DateTimeFormatter dateFormat = ISODateTimeFormat.dateTimeParser().withZoneUTC();

    @Override
    public List<Alerts> parse(String text) {
        List<Alerts> result = new ArrayList<Alerts>();
        JsonParser parser = new JsonParser();

        JsonArray array;
        try {
            // getAsJsonArray throws IllegalStateException when the root is an object or a
            // primitive, which is why there is a second catch.
            array = parser.parse(text).getAsJsonArray();
        } catch (JsonSyntaxException e) {
            return new ArrayList<Alerts>();
        } catch (IllegalStateException e) {
            return new ArrayList<Alerts>();
        }

        for (JsonElement entryElement : array) {
            Alerts alert = new Alerts();

            JsonObject entryObject = entryElement.getAsJsonObject();

            // Id, Text and VideoId use null as their missing marker, which the final check relies
            // on; the other fields use an empty string.
            alert.Id = entryObject.get("Id") == null || entryObject.get("Id").isJsonNull() || entryObject.get("Id").getAsString().equals("") ? null : entryObject.get("Id").getAsString();
            try {
                // An unparseable TimeCode becomes null instead of aborting the whole parse, and
                // the final check then drops the entry.
                alert.TimeCode = entryObject.get("TimeCode") == null || entryObject.get("TimeCode").isJsonNull() || entryObject.get("TimeCode").getAsString().equals("") ? null : DateTime.parse(entryObject.get("TimeCode").getAsString(), dateFormat);
            } catch (IllegalArgumentException e) {
                alert.TimeCode = null;
            }

            alert.Type = entryObject.get("Type") == null || entryObject.get("Type").isJsonNull() || entryObject.get("Type").getAsString().equals("") ? "" : entryObject.get("Type").getAsString().toLowerCase();
            alert.RefBody = entryObject.get("RefBody") == null || entryObject.get("RefBody").isJsonNull() ? "" : entryObject.get("RefBody").getAsString();

            JsonObject bodyObject = entryObject.get("Body") != null && !entryObject.get("Body").isJsonNull() ? entryObject.get("Body").getAsJsonObject() : null;

            // Entries of any other type, or without a Body object, are skipped and never reach the
            // result.
            if (bodyObject != null && alert.Type.equalsIgnoreCase(ALERT)) {
                alert.Body.Type = bodyObject.get("Type") == null || bodyObject.get("Type").isJsonNull() ? "" : (bodyObject.get("Type").getAsString().toLowerCase());
                alert.Body.Text = bodyObject.get("Text") == null || bodyObject.get("Text").isJsonNull() || bodyObject.get("Text").getAsString().equals("") ? null : bodyObject.get("Text").getAsString();
                alert.Body.Detail = bodyObject.get("Detail") == null || bodyObject.get("Detail").isJsonNull() ? "" : bodyObject.get("Detail").getAsString();
                alert.Body.GameTime = bodyObject.get("GameTime") == null || bodyObject.get("GameTime").isJsonNull() ? "" : bodyObject.get("GameTime").getAsString();

                DateTime seekTime = null;
                try {
                    seekTime = (bodyObject.get("SeekTime") != null) && (!bodyObject.get("SeekTime").isJsonNull()) && (!bodyObject.get("SeekTime").getAsString().equals("")) ? DateTime.parse(bodyObject.get("SeekTime").getAsString(), dateFormat) : null;
                } catch (IllegalArgumentException e) {
                    seekTime = null;
                }
                // SeekTime keeps the original string, not the parsed DateTime, and only when it
                // parsed; otherwise it is empty and the entry is rejected below.
                alert.Body.SeekTime = seekTime == null ? "" : bodyObject.get("SeekTime").getAsString();
                alert.Body.VideoId = bodyObject.get("VideoId") == null || bodyObject.get("VideoId").isJsonNull() || bodyObject.get("VideoId").getAsString().equals("") ? null : bodyObject.get("VideoId").getAsString();
                alert.Body.EventId = bodyObject.get("EventId") == null || bodyObject.get("EventId").isJsonNull() ? "" : bodyObject.get("EventId").getAsString();
                // Validity stays as text; the manager converts it and falls back to its default
                // when it is empty or invalid.
                alert.Body.Validity = bodyObject.get("Validity") == null || bodyObject.get("Validity").isJsonNull() ? "" : bodyObject.get("Validity").getAsString();

                // Example: an entry with every field but an empty VideoId is dropped, while one
                // lacking Detail, GameTime, EventId or Validity is kept with those fields empty.
                if (alert.Id != null && alert.TimeCode != null && alert.Body.Text != null && alert.Body.VideoId != null && !alert.Body.SeekTime.equals("")) {
                    result.add(alert);
                }
            }
        }

        return result;
    }

}
