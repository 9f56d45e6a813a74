package com.renrovo.overlay.html.external;

/**
 * One custom HTML overlay: its feed and polling interval (a time text), label and icon, where and
 * how it shows, its size in percent of the player, and whether it scrolls by itself.
 */
public class ExternalHtmlSettings {
	public String feedUrl = "";
	public String wordTag = "";
	public String pollingInterval = "";
	public String analyticsTag = "";
	public String iconUrl = "";
	public String position = "TopRight";
	public String animation = "scroll_left";
	public String heightPercentage = "30";
	public String widthPercentage = "30";
	public boolean autoScroll;
}
