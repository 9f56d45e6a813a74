package com.renrovo.diva.tagmanager.manager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracking configuration read by ParserEventObject: for each lower-cased event type, the maps
 * pushed to the data layer.
 */
public class TagManagerObject {
    public Map<String, List<Map<String, Object>>> trackingMap = new HashMap<>();

    public void putAll(Map<String, List<Map<String, Object>>> map) {
        trackingMap.putAll(map);
    }
}
