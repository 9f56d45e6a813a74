/*
 * Immutable configuration for one external HTML overlay. It adds the feed address, tags, numeric
 * id, polling interval, size percentages, icon and auto-scroll flag to the location and animation
 * kept by OverlayConfigBase.
 */
package com.renrovo.overlay.html.external;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the ExternalHtml overlay shows, and what it shows.
 */
public class OverlayExternalHtmlConfig extends OverlayConfigBase {
	public final String url;
	public final String wordTag;
	public final String analyticTag;
	public final int id;
	/**
	 * Kept as unparsed text.
	 */
	public final String pollingInterval;
	/**
	 * Whole-number percentages here, whereas ExternalHtmlSettings holds them as text such as "30".
	 */
	public final int widthPercentage;
	public final int heightPercentage;
	public final String iconUrl;
	public final boolean autoScroll;

	public OverlayExternalHtmlConfig(String location, String animation, String url, String wordTag, String analyticTag, int id, String pollingInterval, int widthPercentage, int heightPercentage, String iconUrl, boolean autoScroll) {
		super(location, animation);
		this.url = url;
		this.wordTag = wordTag;
		this.analyticTag = analyticTag;
		this.id = id;
		this.pollingInterval = pollingInterval;
		this.widthPercentage = widthPercentage;
		this.heightPercentage = heightPercentage;
		this.iconUrl = iconUrl;
		this.autoScroll = autoScroll;
	}
}
