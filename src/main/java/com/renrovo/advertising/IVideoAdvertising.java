package com.renrovo.advertising;

import java.util.List;

/**
 * Plays video ads of a roll type (pre, mid, post): preloads or starts the VAST requests built from
 * the ad attributes, and tells when the ads are done.
 */
public interface IVideoAdvertising {

	interface OnVideoAdvertisingComplete {
		void onAdvertisingComplete();
	}

	interface OnVastPreloaded {
		void onVastPreloaded();
	}

	void init(String type, IPlayerMuter muter, OnVideoAdvertisingComplete onComplete);

	void init(String type, IPlayerMuter muter, OnVideoAdvertisingComplete onComplete, OnVastPreloaded onPreloaded);

	void preloadWithParameters(String type, String contextId, String name, String language, List<String> attributes);

	void startWithParameters(String type, String contextId, String name, String language, List<String> attributes);
}
