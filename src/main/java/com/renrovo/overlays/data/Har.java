/*
 * Holds an ordered list of HarEntry records, each made of four strings. Both Har and HarEntry get
 * value equality with matching hash codes, so they can be compared or used as keys. Har equality
 * delegates to List.equals, which compares entries in order through HarEntry.equals.
 */
package com.renrovo.overlays.data;

import java.util.ArrayList;
import java.util.List;

public class Har {

	/**
	 * Empty and Invalid are both built with an empty list, so equals reports them equal to each
	 * other and to any new Har, and only == tells them apart. Their list is public and mutable, so
	 * adding to it changes the shared constant.
	 */
	public static final Har Empty = new Har();
	public static final Har Invalid = new Har();
	
	public List<HarEntry> HarEntries; 
	
	public Har () {
		HarEntries = new ArrayList<HarEntry>();
	}
	
	public static class HarEntry {
		
		public String Title;
		public String trackingId;
		public String action;
		public String actionFX;
		
		public HarEntry() {
			this.Title = "";
			this.trackingId ="";
			this.action = "";
			this.actionFX = "";
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			// Requires the exact same class, so a subclass instance with the same fields is never
			// equal.
			if (HarEntry.class != obj.getClass()) return false;
			final HarEntry other = (HarEntry)obj;
			if (this.Title == null) {
	            if (other.Title != null) return false;
	        }
			else if (!this.Title.equals(other.Title)) return false;
			if (this.trackingId == null) {
	            if (other.trackingId != null) return false;
	        }
			else if (!this.trackingId.equals(other.trackingId)) return false;
			if (this.action == null) {
	            if (other.action != null) return false;
	        }
			else if (!this.action.equals(other.action)) return false;
			if (this.actionFX == null) {
	            if (other.actionFX != null) return false;
	        }
			else if (!this.actionFX.equals(other.actionFX)) return false;
			return true;
			
		}
		
		@Override
		public int hashCode() {
			// For an entry whose four fields are all empty, each string hash is 0, so the result
			// goes 31, 961, 29791, then 923521.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((this.Title == null) ? 0 : this.Title.hashCode());
			result = prime * result + ((this.trackingId == null) ? 0 : this.trackingId.hashCode());
			result = prime * result + ((this.action == null) ? 0 : this.action.hashCode());
			result = prime * result + ((this.actionFX == null) ? 0 : this.actionFX.hashCode());
			return result;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (Har.class != obj.getClass()) return false;
		final Har other = (Har)obj;
		if (this.HarEntries == null) {
            if (other.HarEntries != null) return false;
        }
		else if (!this.HarEntries.equals(other.HarEntries)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
        int result = 1;
        // An empty ArrayList hashes to 1, so a new Har hashes to 31 + 1 = 32, the same value as
        // Empty and Invalid.
        result = prime * result + ((this.HarEntries == null) ? 0 : this.HarEntries.hashCode());
        return result;
	}
	
}
