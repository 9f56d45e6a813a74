/*
 * Wraps another message factory with a cache lookup on fromUrl, and forwards every other call to
 * the wrapped factory. On a miss the result is loaded from the base factory and written back to
 * the cache.
 */
package com.renrovo.commons.tdmf;

import com.renrovo.commons.common.ILogger;

import java.util.Map;

public class CachingTDMFMessageFactory implements ITDMFMessageFactory {
	
	private ITDMFMessageFactory baseFactory;
	
	private ICache cache;

	private ILogger logger;
	
	public CachingTDMFMessageFactory(ITDMFMessageFactory baseFactory, ICache cache) {
		this.baseFactory = baseFactory;
		this.cache = cache;
	}

	public TDMFMessage fromItem(Item item) {
		return baseFactory.fromItem(item);
	}

	public TDMFMessage fromUrl(String url) {
		// The cast throws ClassCastException if the cache holds an object of another type under
		// this URL.
		TDMFMessage msg = (TDMFMessage)cache.retrieve(url);
		if(msg == null){
			try {
				msg = baseFactory.fromUrl(url);
			} catch (Exception e) {
				e.printStackTrace();
				msg = null;
			}
			cache.store(url, msg);
			// logger stays null until setLogger is called, so earlier misses are not logged.
			if(logger != null){
				logger.debug("Cache miss for url " + url);
			}
		}		
		return msg; 
	}

	public ICache getCache() {
		return cache;
	}

	public void setLogger(ILogger logger) {
		baseFactory.setLogger(logger);
		this.logger = logger.getLogger(this);
	}

	public void setPlaceholders(Map<String, String> placeholders) {
		baseFactory.setPlaceholders(placeholders);
	}

}
