/*
 * Holds the ordered change events of one fragment document. Event is an inner class, so each event
 * is built through an existing Fragment as f.new Event(...). getEvents returns the live backing
 * list, which is how FragmentParser fills it.
 */
package com.renrovo.commons.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Fragment<T> {
    /**
     * These are the event type codes. Event stores any int without checking it against them, and
     * FragmentParser stores -1 when the type is missing.
     */
    public static final int RESET = 0;
    public static final int REMOVE = 1;
    public static final int ADD = 2;
    public static final int UPDATE = 3;

    private List<Event> events = new ArrayList<Event>();

    public List<Event> getEvents() {
        return events;
    }

    public class Event {

        public Event(final int eventType, final String source, final String key, final DateTime timestamp, final T newItem, final T oldItem) {
            this.eventType = eventType;
            this.source = source;
            this.key = key;
            this.timestamp = timestamp;
            this.newItem = newItem;
            this.oldItem = oldItem;
        }

        public int getEventType() {
            return this.eventType;
        }

        public String getKey() {
            return this.key;
        }

        public T getNew() {
            return this.newItem;
        }

        public T getOld() {
            return this.oldItem;
        }

        public String getSource() {
            return this.source;
        }

        public DateTime getTimestamp() {
            return this.timestamp;
        }

        private int eventType;
        private String source;
        private String key;
        private DateTime timestamp;
        private T newItem;
        private T oldItem;
    }

}
