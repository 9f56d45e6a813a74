/*
 * Mid-roll record of an id, a time code and a template type, with value equality over those three
 * fields. It also carries two sentinels, Empty and Invalid, whose equals matches by subclass and
 * ignores fields.
 */
package com.renrovo.data;

import org.joda.time.DateTime;

public class MidRollEntry {
	/**
	 * Empty is an anonymous subclass, so its runtime class differs from EmptyMidRollEntry. Its own
	 * equals still matches by instanceof.
	 */
	public static final MidRollEntry Empty = new EmptyMidRollEntry() {};
	public static final MidRollEntry Invalid = new InvalidMidRollEntry();
	
	private static class EmptyMidRollEntry extends MidRollEntry {
		@Override
		public boolean equals(Object obj){
			return obj instanceof EmptyMidRollEntry;
		}
	}

	private static final class InvalidMidRollEntry extends MidRollEntry {
		@Override
		public boolean equals(Object obj) {
			return obj instanceof InvalidMidRollEntry;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes exactly the three fields that equals compares.
		result = prime * result + ((Id == null) ? 0 : Id.hashCode());
		result = prime * result
				+ ((TemplateType == null) ? 0 : TemplateType.hashCode());
		result = prime * result + ((TimeCode == null) ? 0 : TimeCode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison: a plain entry never equals Empty or Invalid, even with identical
		// fields.
		if (getClass() != obj.getClass())
			return false;
		MidRollEntry other = (MidRollEntry) obj;
		if (Id == null) {
			if (other.Id != null)
				return false;
		} else if (!Id.equals(other.Id))
			return false;
		if (TemplateType == null) {
			if (other.TemplateType != null)
				return false;
		} else if (!TemplateType.equals(other.TemplateType))
			return false;
		if (TimeCode == null) {
			if (other.TimeCode != null)
				return false;
		} else if (!TimeCode.equals(other.TimeCode))
			return false;
		return true;
	}

	public String Id = "";
	/**
	 * Defaults to the DateTime at epoch offset 0 ms.
	 */
	public DateTime TimeCode = new DateTime(0);
	public String TemplateType = "";

}
