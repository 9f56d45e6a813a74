/*
 * Gives the overlay data and HTML item of a track both as observables and as values read at once,
 * keyed by the track id.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.overlays.data.Har;
import com.renrovo.overlays.data.HtmlItem;
import com.renrovo.overlays.data.OverlayData;
import com.renrovo.overlays.data.OverlayEntry;

/**
 * The data overlays of the video, by track.
 */
public interface IOverlayDataManager {
	IObservable<HtmlItem> currentHtmlItemForTrackId(String scopeTrackId);
	IObservable<OverlayData> currentOverlayForTrackId(String scopeTrackId);
	void dispose();
	Func<OverlayEntry.PngEntry, Har> getHarFromPngEntrySelector();
	Func<OverlayEntry.PngEntry, HtmlItem> getHtmlItemFromPngEntrySelector();
	/**
	 * The selectors chain: OverlayData to OverlayEntry, then to PngEntry, then to Har or HtmlItem.
	 */
	Func<OverlayData, OverlayEntry> getOverlayEntryFromOverlayDataSelector();
	Func<OverlayEntry, OverlayEntry.PngEntry> getPngEntryFromOverlayEntrySelector();
	HtmlItem immediateHtmlItemForTrackId(String scopeTrackId);
	OverlayData immediateOverlayForTrackId(String scopeTrackId);
}
