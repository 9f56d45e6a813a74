package com.renrovo.commons.tdmf;

/**
 * Told of a message once loaded; null when it failed.
 */
public interface IMessageLoadedListener {
	void onMessageLoaded(TDMFMessage message);
}
