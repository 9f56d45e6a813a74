/*
 * Turns the tracking configuration JSON into a TagManagerObject that maps event names to lists of
 * key/value templates. The input must be an object whose tracking array holds entries with an
 * event name and a track list; entries lacking either are skipped.
 */
package com.renrovo.diva.tagmanager.manager;

import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParserEventObject implements IParser<TagManagerObject> {

    private Gson gson = new GsonBuilder().create();

    private IPathComposer pathComposer;
    private IProductLogger logger;

    public ParserEventObject(IProductLogger logger) {
        this.logger = logger;
    }

    /**
     * Returns an empty object when tracking is absent, and null when the text is not valid JSON or
     * the root or tracking has the wrong shape, so callers must handle both.
     */
    @Override
    public TagManagerObject parse(String string) {
        TagManagerObject item = new TagManagerObject();

        Map<String, List<Map<String, Object>>> map = new HashMap<>();

        JsonParser parser = new JsonParser();
        JsonArray jsonArray;

        try {
            JsonElement jsonElement = parser.parse(string);
            JsonObject jssonObject = jsonElement.getAsJsonObject();
            if(jssonObject.get("tracking") == null)
            {
                logger.deliverLog(LoggingLevel.STANDARD, "Tag 'tracking' not found in the json configuration file. Tracking disabled", "error" , "tag manager");
                return item;
            }

            jsonArray = jssonObject.get("tracking").getAsJsonArray();
        } catch (JsonSyntaxException t) {
            logger.deliverLog(LoggingLevel.DEBUG, "JsonSyntaxException e: " + t.getMessage(), "error", "tag manager");
            return null;
        } catch (IllegalStateException e) {
            logger.deliverLog(LoggingLevel.DEBUG, "IllegalStateException e: " + e.getMessage(), "error", "tag manager");
            return null;
        }

        for (JsonElement element : jsonArray) {

            JsonObject object = element.getAsJsonObject();

            String event = null;

            // Names are lowercased, so an entry with event PlayStart is stored under playstart.
            // Null, JSON null and empty names are skipped.
            if (object.get("event") != null && !object.get("event").isJsonNull() && !object.get("event").getAsString().equals("")) {
                event = object.get("event").getAsString().toLowerCase();
            }

            if (object.get("track") != null) {
                Type type = new TypeToken<List<HashMap<String, Object>>>() {
                }.getType();

                // Gson maps each track item into a HashMap, with JSON numbers arriving as Double
                // and nested objects as maps.
                List<Map<String, Object>> str = gson.fromJson(object.get("track").toString(), type);

                // A later entry with the same event name replaces an earlier one.
                if (event != null)
                    map.put(event, str);
            }
        }

        item.putAll(map);

        return item;

    }
}
