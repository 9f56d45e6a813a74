/*
 * Keeps an in-memory map from a URL string to a stored object, with each entry stamped with the
 * time it was stored. store replaces any entry for the URL, and storing null deletes it. retrieve
 * returns the stored object, or null when none exists, and also leaves that value in dm.
 * invalidate empties the map.
 */
package com.renrovo.commons.tdmf;

import android.util.Log;

import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.NullLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Cache implements ICache {
	/**
	 * A HashMap, so a null URL is accepted as an ordinary key.
	 */
	private Map<String, CachedMessage> cache = new HashMap<String, CachedMessage>();
	Object dm = null;
	private int cacheTimeout;
	private ILogger logger = NullLogger.instance;

	private class CachedMessage {
		@SuppressWarnings("unused")
		public Date date;
		public Object message;

		public CachedMessage(Object message, Date date) {
			this.message = message;
			this.date = date;
		}
	};

	public Cache(int cacheTimeout) {
		this.cacheTimeout = cacheTimeout;
	}

	public void invalidate() {
		cache.clear();
	}

	public Object retrieve(String url) {
		Date d = new Date();
		// Because store never puts a null message, a null return here always means no entry exists
		// for the URL.
		if (cache.containsKey(url)) {
			dm = cache.get(url).message;
		} else {
			dm = null;
		}
		return dm;
	}
	
	public void setLogger(ILogger logger) {
		this.logger = logger.getLogger(this);
	}

	public void store(String url, Object message) {
		// Removing first means store(url, null) drops the old entry instead of keeping a stale
		// value.
		cache.remove(url);
		if (message != null) {
			cache.put(url, new CachedMessage(message, new Date()));
			Log.e("CACHE", "Retrieve from cache : " + cache.size());
		}
	}
}
