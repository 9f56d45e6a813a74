package com.renrovo.playback.interfaces;

/**
 * Converts between positions of type P and milliseconds.
 */
public interface IDivaPlayerTimeResolver<P> {
	P convertLongToPosition(long value);

	long convertPositionToLong(P position);
}
