package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.IParser;

/**
 * The parsers of the extension fields of TDMF messages, by key.
 */
public interface ITDMFExtensionProvider {
	IParser<?> find(String key);
}
