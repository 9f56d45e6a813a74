package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILoggable;

/**
 * Keeps loaded messages by address.
 */
public interface ICache extends ILoggable {
	Object retrieve(String url);
	void store(String url, Object message);
}
