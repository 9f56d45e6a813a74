package com.renrovo.settings;

/**
 * One video list: its feed, behaviour, colours and polling interval (a time text).
 */
public class VideolistSettings {
	public String url = "";
	public String wordTag = "";
	public String behavior = "";
	public String behaviorAnalytic = "";
	public String feedFormat = "";
	public String analyticTag = "";
	public String pollingInterval = "";
	public String upColor = "";
	public String overColor = "";
	public String upTextColor = "";
	public String overTextColor = "";
}
