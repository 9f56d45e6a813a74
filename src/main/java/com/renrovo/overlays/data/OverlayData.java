/*
 * Carries an overlay's id, track id and time code, plus two sentinel instances, Empty and Invalid,
 * that each compare equal only to their own kind. Base equality requires the exact same runtime
 * class, so a plain OverlayData never equals either sentinel, even with matching fields.
 */
package com.renrovo.overlays.data;

import org.joda.time.DateTime;

public class OverlayData {
				
	public String 		Id;
	public String 		TrackID;
	public DateTime 	TimeCode;
	
	public OverlayData() {
		// This is epoch millisecond 0 in the default time zone. Joda DateTime equality also
		// compares chronology, so the same instant in another zone is not equal.
		TimeCode = new DateTime(0L);
		Id = "";
		TrackID = "";
	}
	
	
	public static final OverlayData Empty = new EmptyOverlayData();
	public static final OverlayData Invalid = new InvalidOverlayData();		
		
	private static class InvalidOverlayData extends OverlayData {

		@Override
		public boolean equals(Object o) {
			// Field values are ignored here, while the inherited hashCode still reads them.
			return (o instanceof InvalidOverlayData);
		}
	}
	
	private static class EmptyOverlayData extends OverlayData {

		@Override
		public boolean equals(Object o) {
			return (o instanceof EmptyOverlayData);
		}

	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) 
			return true;
		if (obj == null) 
			return false;
		if (getClass() != obj.getClass()) 
			return false;
		final OverlayData other = (OverlayData)obj;
		if (this.Id == null) {
			if (other.Id != null) return false;
		} else if (!this.Id.equals(other.Id)) return false;
		if (this.TimeCode == null) {
			if (other.TimeCode != null) return false;
		} 
		else if (!this.TimeCode.equals(other.TimeCode)) return false;
		if (this.TrackID == null) {
			if (other.TrackID != null) return false;
		} else if (!this.TrackID.equals(other.TrackID)) return false;
		return true;
	}
		
		
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.Id == null) ? 0 : this.Id.hashCode());
		result = prime * result + ((this.TimeCode == null) ? 0 : this.TimeCode.hashCode());
		result = prime * result + ((this.TrackID == null) ? 0 : this.TrackID.hashCode());
		return result;
	}
	
}
