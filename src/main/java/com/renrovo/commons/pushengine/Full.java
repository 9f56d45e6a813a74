/*
 * Holds a snapshot of a whole collection: a progressive number plus a list of items, each with a
 * source, key, timestamp and payload. Item is an inner class built through a Full instance, and
 * getItems returns the live list that FullParser fills.
 */
package com.renrovo.commons.pushengine;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class Full<T> {
    /**
     * FullParser passes -1 here when "p" is JSON null or when parsing fails.
     */
    public Full(final long progressive) {
        this.progressive = progressive;
        items = new ArrayList<Item>();
    }

    public List<Item> getItems() {
        return items;
    }

    public long getProgressive() {
        return progressive;
    }

    public class Item {

        public Item(final String source, final String key, final DateTime timestamp, final T item) {
            this.source = source;
            this.key = key;
            this.timestamp = timestamp;
            this.item = item;
        }

        public T getItem() {
            return this.item;
        }

        public String getKey() {
            return this.key;
        }

        public String getSource() {
            return this.source;
        }

        public DateTime getTimestamp() {
            return this.timestamp;
        }

        private String source;
        private String key;
        private DateTime timestamp;
        private T item;
    }

    private long progressive;
    private List<Item> items;
}
