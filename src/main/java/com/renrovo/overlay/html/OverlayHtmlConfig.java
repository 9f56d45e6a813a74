/*
 * Configuration for one HTML overlay: the track id whose data drives its items, and an optional
 * initial PNG entry whose size the view model uses before the first item arrives.
 */
package com.renrovo.overlay.html;

import com.renrovo.core.OverlayConfigBase;
import com.renrovo.overlays.data.OverlayEntry;

public class OverlayHtmlConfig extends OverlayConfigBase {

    private String trackId;
	private OverlayEntry.PngEntry initialPngEntry;

	/**
	 * Leaves initialPngEntry null, so hasInitialPngEntry returns false.
	 */
	public OverlayHtmlConfig(String type, String name, String trackId) {
		super(type, name);
		this.trackId = trackId;
    }
    
    public OverlayHtmlConfig(String type, String name, String trackId, OverlayEntry.PngEntry initialPngEntry) {
		super(type, name);
		
		this.trackId = trackId;
    	this.initialPngEntry = initialPngEntry;
    }
    
    public OverlayEntry.PngEntry getInitialPngEntry() {
    	return this.initialPngEntry;
    }
    
    public String getTrackId() {
        return trackId;
    }
    
    public boolean hasInitialPngEntry() {
    	return this.initialPngEntry != null;
    }
}
