package com.renrovo.commons.pushengine;

import java.util.Map;

/**
 * The push engine's "SmartPull" configuration: the root address, the paths and poll timeouts
 * (milliseconds) of each collection, the scope aliases and how scopes are split into folders.
 */
public class SmartPullConfig {
	public static final SmartPullConfig Invalid = new SmartPullConfig();

	public String root;
	public Map<String, String> paths;
	public Map<String, Long> timeouts;
	public Map<String, String> scopes;
	public String scopeSplitPattern;
}
