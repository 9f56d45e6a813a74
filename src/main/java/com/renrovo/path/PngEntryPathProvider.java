package com.renrovo.path;

import com.renrovo.overlays.data.OverlayEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * The addresses and target of an overlay image entry as PngEntry.PNGUri, PngEntry.HARXMLUri,
 * PngEntry.HTMLUri and PngEntry.Target.
 */
public class PngEntryPathProvider implements IPathEntryProvider {
	@Override
	public Map<String, String> entriesFor(Object data) {
		OverlayEntry.PngEntry e = (OverlayEntry.PngEntry) data;
		Map<String, String> m = new HashMap<String, String>();
		m.put("PngEntry.PNGUri", e.PNGUri);
		m.put("PngEntry.HARXMLUri", e.HARXMLUri);
		m.put("PngEntry.HTMLUri", e.HTMLUri);
		m.put("PngEntry.Target", e.Target);
		return m;
	}
}
