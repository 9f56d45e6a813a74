package com.renrovo.path;

import com.renrovo.overlays.data.OverlayData;

import java.util.HashMap;
import java.util.Map;

/**
 * The id and track of an overlay data item as OverlayData.Id and OverlayData.TrackID.
 */
public class OverlayDataPathProvider implements IPathEntryProvider {
	@Override
	public Map<String, String> entriesFor(Object data) {
		OverlayData od = (OverlayData) data;
		Map<String, String> m = new HashMap<String, String>();
		m.put("OverlayData.Id", od.Id);
		m.put("OverlayData.TrackID", od.TrackID);
		return m;
	}
}
