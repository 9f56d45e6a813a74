package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILoggable;
import java.util.Map;

/**
 * Loads TDMF messages from an address or for an item; {placeholder} tokens of addresses are filled from the placeholders.
 */
public interface ITDMFMessageFactory extends ILoggable {
	TDMFMessage fromItem(Item item);
	TDMFMessage fromUrl(String url);
	void setPlaceholders(Map<String, String> value);
}
