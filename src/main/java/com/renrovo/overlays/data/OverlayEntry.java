/*
 * Holds one parsed overlay message: text fields, a time code and a list of PNG variants, each
 * giving an image's alignment, target, sizes and URIs. Equality and hashing cover every field, and
 * the PNG list is compared element by element through PngEntry.equals. Two shared sentinels, Empty
 * and Invalid, stand for no content and a failed parse, and each equals only instances of its own
 * private subclass. selectPngEntryFor picks, among the variants for one target, the one whose
 * target width is closest to a requested width.
 */
package com.renrovo.overlays.data;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class OverlayEntry {
	/**
	 * Defaults to the epoch instant (millis 0), so an entry that was never filled in still has a
	 * non-null time code to compare and hash.
	 */
	public DateTime TimeCode = new DateTime(0);
	public String MsgID = "";
	public String VideoID = "";
	public String TrackID = "";
	public String Title = "";
	public String Culture = "";
	public String HTMLUri = "";
	public String DataBlob = "";
	public List<PngEntry> PngEntries = new ArrayList<PngEntry>();
	
	/**
	 * Fields are compared null-safely one by one. The getClass test means a plain entry never
	 * equals a subclass instance such as Empty or Invalid, even when all fields match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OverlayEntry other = (OverlayEntry) obj;
		if (Culture == null) {
			if (other.Culture != null)
				return false;
		} else if (!Culture.equals(other.Culture))
			return false;
		if (DataBlob == null) {
			if (other.DataBlob != null)
				return false;
		} else if (!DataBlob.equals(other.DataBlob))
			return false;
		if (HTMLUri == null) {
			if (other.HTMLUri != null)
				return false;
		} else if (!HTMLUri.equals(other.HTMLUri))
			return false;
		if (MsgID == null) {
			if (other.MsgID != null)
				return false;
		} else if (!MsgID.equals(other.MsgID))
			return false;
		if (TimeCode == null) {
			if (other.TimeCode != null)
				return false;
		} else if (!TimeCode.equals(other.TimeCode))
			return false;
		if (Title == null) {
			if (other.Title != null)
				return false;
		} else if (!Title.equals(other.Title))
			return false;
		if (TrackID == null) {
			if (other.TrackID != null)
				return false;
		} else if (!TrackID.equals(other.TrackID))
			return false;
		if (VideoID == null) {
			if (other.VideoID != null)
				return false;
		} else if (!VideoID.equals(other.VideoID))
			return false;
		if (PngEntries == null) {
			if (other.PngEntries != null)
				return false;
		} else if (!PngEntries.equals(other.PngEntries))
			return false;

		return true;
	}
	/**
	 * Combines the same nine fields that equals checks, multiplying by 31 at each step, so equal
	 * entries hash alike. PngEntries contributes the list's own element-based hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((Culture == null) ? 0 : Culture.hashCode());
		result = prime * result
				+ ((DataBlob == null) ? 0 : DataBlob.hashCode());
		result = prime * result
				+ ((HTMLUri == null) ? 0 : HTMLUri.hashCode());
		result = prime * result + ((MsgID == null) ? 0 : MsgID.hashCode());
		result = prime * result
				+ ((TimeCode == null) ? 0 : TimeCode.hashCode());
		result = prime * result + ((Title == null) ? 0 : Title.hashCode());
		result = prime * result + ((TrackID == null) ? 0 : TrackID.hashCode());
		result = prime * result + ((VideoID == null) ? 0 : VideoID.hashCode());
		result = prime * result + ((PngEntries == null) ? 0 : PngEntries.hashCode());
		return result;
	}
	/**
	 * One image variant of an overlay. Target and TargetWidth drive selectPngEntryFor, and the URI
	 * fields hold the text of child elements read by OverlayEntryParser.
	 */
	public static class PngEntry {
		public String Alignment = "";
		public String AlignmentBase = "";
		public int TargetWidth = 0;
		public int TargetHeight = 0;
		public int Width = 0;
		public int Height = 0;
		public String Target = "";
		public String PNGUri = "";
		public String HARXMLUri = "";
		public String HTMLUri = "";
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires an exact class match, so an instance of a PngEntry subclass never equals a
			// plain PngEntry.
			if (PngEntry.class != obj.getClass())
				return false;
			PngEntry other = (PngEntry) obj;
			if (Alignment == null) {
				if (other.Alignment != null)
					return false;
			} else if (!Alignment.equals(other.Alignment))
				return false;
			if (AlignmentBase == null) {
				if (other.AlignmentBase != null)
					return false;
			} else if (!AlignmentBase.equals(other.AlignmentBase))
				return false;
			if (HARXMLUri == null) {
				if (other.HARXMLUri != null)
					return false;
			} else if (!HARXMLUri.equals(other.HARXMLUri))
				return false;
			if (HTMLUri == null) {
				if (other.HTMLUri != null)
					return false;
			} else if (!HTMLUri.equals(other.HTMLUri))
				return false;
			if (Height != other.Height)
				return false;
			if (PNGUri == null) {
				if (other.PNGUri != null)
					return false;
			} else if (!PNGUri.equals(other.PNGUri))
				return false;
			if (Target == null) {
				if (other.Target != null)
					return false;
			} else if (!Target.equals(other.Target))
				return false;
			if (TargetHeight != other.TargetHeight)
				return false;
			if (TargetWidth != other.TargetWidth)
				return false;
			if (Width != other.Width)
				return false;

			return true;
		}
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result
					+ ((Alignment == null) ? 0 : Alignment.hashCode());
			result = prime * result
					+ ((AlignmentBase == null) ? 0 : AlignmentBase.hashCode());
			result = prime * result
					+ ((HARXMLUri == null) ? 0 : HARXMLUri.hashCode());
			result = prime * result
					+ ((HTMLUri == null) ? 0 : HTMLUri.hashCode());
			result = prime * result + Height;
			result = prime * result + ((PNGUri == null) ? 0 : PNGUri.hashCode());
			result = prime * result + ((Target == null) ? 0 : Target.hashCode());
			result = prime * result + TargetHeight;
			result = prime * result + TargetWidth;
			result = prime * result + Width;
			return result;
		}
		
	}
	/**
	 * Sentinel type whose equality depends on type alone, so any EmptyOverlayEntry equals Empty
	 * whatever its fields hold. hashCode is inherited and computed from the default field values.
	 */
	private static class EmptyOverlayEntry extends OverlayEntry {
		@Override
		public boolean equals(Object obj) {
			return obj instanceof EmptyOverlayEntry;
		}
	}
	private static class InvalidOverlayEntry extends OverlayEntry {
		@Override
		public boolean equals(Object obj) {
			return obj instanceof InvalidOverlayEntry;
		}
	}
	
	/**
	 * Shared instances. OverlayEntryParser returns Invalid when the input has no OD element.
	 */
	public static final OverlayEntry Empty = new EmptyOverlayEntry(); 
	public static final OverlayEntry Invalid = new InvalidOverlayEntry();
	
	/**
	 * Returns the entry whose Target matches target, ignoring case, and whose TargetWidth is
	 * closest to width. It returns null when PngEntries is null or no entry matches. target must
	 * not be null, because equalsIgnoreCase is called on it. Example: for width 800 with matching
	 * entries of TargetWidth 640 and 1024, the differences are 160 and 224, so the 640 entry wins.
	 */
	public PngEntry selectPngEntryFor(int width, String target){
		if (PngEntries == null) return null;
		PngEntry best = null;
		int value = Integer.MAX_VALUE;
		for(PngEntry e : PngEntries){
			if(!target.equalsIgnoreCase(e.Target))
				continue;
			
			int pngWidth = e.TargetWidth;
			int currentValue = Math.abs(width - pngWidth);

			// Strict less-than keeps the earliest entry on a tie. For example, with width 800,
			// entries at 700 and 900 both differ by 100, and the first one listed is returned.
			if (currentValue < value) {
				best = e;
				value = currentValue;
			}
		}
		return best;
	}
}
