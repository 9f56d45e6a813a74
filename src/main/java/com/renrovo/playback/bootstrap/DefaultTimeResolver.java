package com.renrovo.playback.bootstrap;

import com.renrovo.playback.interfaces.IDivaPlayerTimeResolver;

import org.joda.time.Instant;

/**
 * Positions are instants; an instant's value is its milliseconds.
 */
public class DefaultTimeResolver implements IDivaPlayerTimeResolver<Instant> {
	@Override
	public Instant convertLongToPosition(long value) {
		return new Instant(value);
	}

	@Override
	public long convertPositionToLong(Instant position) {
		return position.getMillis();
	}
}
