package com.renrovo.commons.tdmf;

/**
 * Loads a message in the background and tells a listener.
 */
public interface IMessageLoader {
	void execute(IMessageLoadedListener loader);
}
