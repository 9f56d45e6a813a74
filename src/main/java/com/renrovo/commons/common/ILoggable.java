/*
 * Lets a logger be handed to an object after the object is made.
 */
package com.renrovo.commons.common;

public interface ILoggable {
	void setLogger(ILogger logger);
}
