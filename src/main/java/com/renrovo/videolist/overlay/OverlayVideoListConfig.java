/*
 * An immutable holder. Location and animation go to OverlayConfigBase, and the other eight values
 * are stored exactly as given, with no checks, defaults or parsing.
 */
package com.renrovo.videolist.overlay;

import com.renrovo.core.OverlayConfigBase;

/**
 * Where and how the VideoList overlay shows, and what it shows.
 */
public class OverlayVideoListConfig extends OverlayConfigBase {
	public final String url;
	public final String wordTag;
	public final String behavior;
	public final String analyticBehavior;
	public final String feedFormat;
	public final String analyticTag;
	public final int id;
	/**
	 * This value is held as text, not as a number, and nothing in this class parses it.
	 */
	public final String pollingInterval;

	/**
	 * Null values are stored as they are, because the constructor checks none of its arguments.
	 */
	public OverlayVideoListConfig(String location, String animation, String url, String wordTag, String behavior, String analyticBehavior, String feedFormat, String analyticTag, int id, String pollingInterval) {
		super(location, animation);
		this.url = url;
		this.wordTag = wordTag;
		this.behavior = behavior;
		this.analyticBehavior = analyticBehavior;
		this.feedFormat = feedFormat;
		this.analyticTag = analyticTag;
		this.id = id;
		this.pollingInterval = pollingInterval;
	}
}
