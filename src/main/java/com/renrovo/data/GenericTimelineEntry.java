/*
 * Represents a timeline item with an id, a type code, a time code, an optional raw reference body
 * and a typed body. Entries order by TimeCode. Two shared sentinels, Empty and Invalid, let
 * callers tell unusable or unparseable input from real entries. Each sentinel's equals matches any
 * instance of its own subclass regardless of field values.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

public class GenericTimelineEntry implements Comparable<GenericTimelineEntry> {
    public static final GenericTimelineEntry Empty = new EmptyGenericTimelineEntry() {};
    public static final GenericTimelineEntry Invalid = new InvalidGenericTimelineEntry();

    private static class EmptyGenericTimelineEntry extends GenericTimelineEntry {
        @Override
        public boolean equals(Object obj) {
            // Ignores every field: any instance of this subclass, including the anonymous Empty,
            // is equal.
            return obj instanceof EmptyGenericTimelineEntry;
        }
    }

    private static class InvalidGenericTimelineEntry extends GenericTimelineEntry {
        @Override
        public boolean equals(Object obj) {
            return obj instanceof InvalidGenericTimelineEntry;
        }
    }
	
	public String RefBody = ""; // Optional
    public Object Body; // Optional
    public String Type = "";
    public String Id = "";
    /**
     * Defaults to the DateTime at epoch offset 0 ms, not null.
     */
    public DateTime TimeCode = new DateTime(0);

    @Override 
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GenericTimelineEntry)) {
            return false;
        }
        GenericTimelineEntry te = (GenericTimelineEntry)obj;
        // Each clause is true when both values are null or both are equal, so the entry equals
        // another only if all five fields match.
        return !(this.Body != null ? !this.Body.equals(te.Body) : te.Body != null) &&
        		!(this.Id != null ? !this.Id.equals(te.Id) : te.Id != null) &&
        		!(this.RefBody != null ? !this.RefBody.equals(te.RefBody) : te.RefBody != null) &&
        		!(this.TimeCode != null ? !this.TimeCode.equals(te.TimeCode) : te.TimeCode != null) &&
        		!(this.Type != null ? !this.Type.equals(te.Type) : te.Type != null);
    }

    @Override
    public int hashCode() {
      // Hashes the same five fields that equals compares, so equal entries hash equally.
      int r = this.Id != null ? this.Id.hashCode() : 0;
      r = 31 * r + (this.TimeCode != null ? this.TimeCode.hashCode() : 0);
      r = 31 * r + (this.Type != null ? this.Type.hashCode() : 0);
      r = 31 * r + (this.RefBody != null ? this.RefBody.hashCode() : 0);
      r = 31 * r + (this.Body != null ? this.Body.hashCode() : 0);
      return r;
    }

    @Override
    public int compareTo(GenericTimelineEntry another) {
        // Orders by TimeCode alone, so two entries with the same time code compare as 0 even when
        // equals is false.
        return this.TimeCode.compareTo(another.TimeCode);
    }
}
