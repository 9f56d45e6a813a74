/*
 * Immutable timeline entry holding its id, time code, body reference and a body read as Chapter,
 * compared by value.
 */
package com.renrovo.models;

import org.joda.time.DateTime;

/**
 * A timeline entry with its body read as Chapter.
 */
public class DetailedChapter {
	public final String Id;
	public final DateTime TimeCode;
	public final String RefBody;
	public final Chapter body;

	public DetailedChapter(String id, DateTime timeCode, String refBody, Chapter body) {
		this.Id = id;
		this.TimeCode = timeCode;
		this.RefBody = refBody;
		this.body = body;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DetailedChapter))
			return false;
		DetailedChapter d = (DetailedChapter) o;
		// Chapter does not override equals, so two entries match only when they share the very
		// same body object.
		return same(Id, d.Id) && same(TimeCode, d.TimeCode) && same(RefBody, d.RefBody) && same(body, d.body);
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// Equal entries share Id and TimeCode, so this agrees with equals; a null field adds 0.
		return (Id == null ? 0 : Id.hashCode()) * 31 + (TimeCode == null ? 0 : TimeCode.hashCode());
	}
}
