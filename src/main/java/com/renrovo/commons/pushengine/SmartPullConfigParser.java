/*
 * Parses a JSON array of named entries, takes the first whose name is "SmartPull", and maps its
 * "configuration" object to SmartPullConfig with Gson. The keys of the paths and timeouts maps are
 * lowercased, and a map absent from the configuration is replaced with an empty one. Any failure,
 * including no matching entry, yields SmartPullConfig.Invalid instead of an exception.
 */
package com.renrovo.commons.pushengine;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.NullLogger;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SmartPullConfigParser implements IParser<SmartPullConfig> {

    /**
     * Defaults to NullLogger.instance, so parse can log without a null check when the no-argument
     * constructor is used.
     */
    private ILogger logger = NullLogger.instance;

    public SmartPullConfigParser() {}

    public SmartPullConfigParser(final ILogger logger) {
        this();
        this.logger = logger.getLogger(this);
    }

    @Override
    public SmartPullConfig parse(String content) {
        logger.debug("Parsing content for SmartPullConfig");

        try {
            // Content that is not an array, an element that is not an object, or an element with
            // no "name" throws and ends in the catch below with Invalid.
            for (JsonElement element : new JsonParser().parse(content).getAsJsonArray()) {
                JsonObject elementObj = element.getAsJsonObject();
                if (elementObj.get("name").getAsString().equals("SmartPull")) {
                    SmartPullConfig config = new Gson().fromJson(elementObj.get("configuration"), SmartPullConfig.class);
                    Map<String, String> lowerCasePaths = new HashMap<>();
                    Map<String, Long> lowerCaseTimeouts = new HashMap<>();
                    if (config.paths != null) {
                        for (Map.Entry<String, String> e : config.paths.entrySet()) {
                            // Keys that differ only in case collapse into one, and the entry met
                            // later in the map's iteration order wins; "Feed" and "feed" both
                            // become "feed".
                            lowerCasePaths.put(e.getKey().toLowerCase(), e.getValue());
                        }
                        config.paths = lowerCasePaths;
                    } else {
                        config.paths = new HashMap<>();
                    }

                    if (config.timeouts != null) {
                        for (Map.Entry<String, Long> e : config.timeouts.entrySet()) {
                            lowerCaseTimeouts.put(e.getKey().toLowerCase(), e.getValue());
                        }
                        config.timeouts = lowerCaseTimeouts;
                    } else {
                        config.timeouts = new HashMap<>();
                    }

                    return config;
                }
            }
            logger.error("Parse failed, no 'SmartPull' item found in array");
            // Reached when no element matched, including for an empty array.
            return SmartPullConfig.Invalid;
        } catch (Exception e) {
            logger.error("Parse failed with error " + e);
            return SmartPullConfig.Invalid;
        }
    }
}
