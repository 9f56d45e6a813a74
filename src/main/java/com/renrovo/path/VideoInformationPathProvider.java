/*
 * Exposes a VideoInformation's current relative and absolute times as Run.CurrentRelTime and
 * Run.CurrentAbsTime entries, converting the long relative time to text.
 */
package com.renrovo.path;

import com.renrovo.playback.VideoInformation;

import java.util.HashMap;
import java.util.Map;

public class VideoInformationPathProvider implements IPathEntryProvider {

	private void setValueForKey(Map<String, String> m, String k, String v) {
		m.put(k, v);
	}

	@Override
	public Map<String, String> entriesFor(Object data) {

		Map<String, String> m = new HashMap<String, String>();
		VideoInformation vi = (VideoInformation) data;

		setValueForKey(m, "Run.CurrentRelTime",
				Long.toString(vi.currentRelTime));
		setValueForKey(m, "Run.CurrentAbsTime",
				vi.currentAbsTime);

		return m;
	}
}
