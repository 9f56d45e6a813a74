/*
 * Bridges analytics events into the tag manager data layer. Construction starts SingletonTM, which
 * loads the container and parses the event configuration in the background. isFinished waits for
 * that parse and swaps in its event-type map. track looks the event's type up in that map and, for
 * each configured template, resolves every value through the path composer, pushes the result to
 * the data layer and logs a dump. Until isFinished has run, track does nothing because the map
 * starts empty, and stopSession tears the singleton down.
 */
package com.renrovo.diva.tagmanager.manager;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventReceiver;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.path.IPathComposer;
import com.renrovo.path.PathEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DivaTagManager implements IAnalyticsEventReceiver {

    /**
     * Event type to a list of key/value templates; each template yields one data-layer push per
     * tracked event.
     */
    private Map<String, List<Map<String, Object>>> objects = new HashMap<>();

    private IProductLogger divaLogger;
    private IPathComposer pathComposer;

    public DivaTagManager(final Context context, String containerID, String previewURL, int configurationFileID, IProductLogger divaLogger, IPathComposer pathComposer) {
        this.divaLogger = divaLogger;
        this.pathComposer = pathComposer;
        // Only the first call, or the first after stopSession, builds the singleton; later calls
        // reuse it and ignore these arguments.
        SingletonTM.getInstance(context, pathComposer.compose(previewURL), configurationFileID, containerID, divaLogger);
    }


    /**
     * A map holding a=1 gives an opening brace line, a tab-indented "a = 1" line and a closing
     * brace line; an empty map gives an empty string.
     */
    private String dumpEventMaps(Map<String, Object> eventMap) {
        boolean first = true;
        StringBuilder buffer = new StringBuilder();

        for (Map.Entry it : eventMap.entrySet()) {
            if (first) {
                first = false;
                buffer.append("{");
                buffer.append('\n');
                buffer.append('\t');
            } else {
                buffer.append('\n');
                buffer.append('\t');
            }

            buffer.append(it.getKey());
            buffer.append(" = ");
            buffer.append(it.getValue());
        }
        if (!first) {
            buffer.append('\n');
            buffer.append("}");
            buffer.append('\n');
        }

        return buffer.toString();
    }


    @Override
    public void isFinished() {
        // map() blocks until the background parse ends and yields null on failure, in which case
        // the previous map is kept.
        if (SingletonTM.map() != null)
            objects = SingletonTM.map();
    }

    @Override
    public void stopSession() {
        SingletonTM.disposeSingletonTM();
    }

    @Override
    public void startSession() {

    }

    @Override
    public void track(AnalyticsPayload payload) {
        if (objects != null && objects.containsKey(payload.getAnalyticsEvent().getType())) {
            SpannableStringBuilder span = new SpannableStringBuilder("Event type : " + payload.getAnalyticsEvent().getType() + "\n");
            SpannableStringBuilder spanTemp = new SpannableStringBuilder();

            for (Map<String, Object> event : objects.get(payload.getAnalyticsEvent().getType())) {
                // TreeMap keeps keys sorted, so both the log dump and the pushed map follow key
                // order.
                TreeMap<String, Object> hashMap = new TreeMap<>();

                Iterator it = event.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry)it.next();
                    // Each template value must be a String for this cast. Placeholders are filled
                    // from the event arguments plus event.noninteraction, which is "true" when the
                    // event is not interactive.
                    String eventStr = pathComposer.compose(
                            (String)pair.getValue(),
                            payload.getAnalyticsEvent().getEventArgumentsMap(),
                            PathEntry.of("event.noninteraction", !payload.getAnalyticsEvent().isInteractive() ? "true" : "false"));
                    hashMap.put((String) pair.getKey(), eventStr);
                }

                spanTemp.append(dumpEventMaps(hashMap));
                SingletonTM.getTagManager().getDataLayer().push(hashMap);
            }

            span.append("events: \n" + spanTemp.toString());
            divaLogger.deliverLog(LoggingLevel.DEBUG, span.toString(), "info" , "tag manager");


        }
    }

}
