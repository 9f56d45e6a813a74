/*
 * Immutable timeline entry holding its id, time code, body reference and a body read as
 * GenericPbp, compared by value.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

/**
 * A timeline entry with its body read as GenericPbp.
 */
public class DetailedPbp {
	public final String Id;
	public final DateTime TimeCode;
	public final String RefBody;
	public final GenericPbp body;

	public DetailedPbp(String id, DateTime timeCode, String refBody, GenericPbp body) {
		this.Id = id;
		this.TimeCode = timeCode;
		this.RefBody = refBody;
		this.body = body;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DetailedPbp))
			return false;
		DetailedPbp d = (DetailedPbp) o;
		// GenericPbp and its shown subclasses do not override equals, so bodies match only when
		// they are the same object.
		return same(Id, d.Id) && same(TimeCode, d.TimeCode) && same(RefBody, d.RefBody) && same(body, d.body);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Only Id and TimeCode are hashed, which equal entries share; a null field adds 0.
		return (Id == null ? 0 : Id.hashCode()) * 31 + (TimeCode == null ? 0 : TimeCode.hashCode());
	}
}
