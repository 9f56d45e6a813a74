/*
 * Turns one settings string into a map of metadata names to their values.
 */
package com.renrovo.core.interfaces;

import java.util.HashMap;

public interface IReaderMediaTrackingSettings {
	HashMap<String, String> transformSettingIntoMetaDataHashMap(String settingString);
}
