/*
 * Estimates the current time from the timing data of the last HTTP request, and uses the local
 * clock when no remote time has been recorded.
 */
package com.renrovo.core.interfaces;

import com.renrovo.commons.common.HttpProvider;

public class GenericHttpRequestTimeProvider implements com.renrovo.core.interfaces.ITimeProvider {

	@Override
	public void setTimeServiceUrl(String timeServiceUrl) {
		// does nothing. calculates the date locally
	}
	
	@Override
	public long currentTimeMillis() {
		HttpProvider.RequestTimeInfo info = HttpProvider.getLastRequestTimeInfo();
		if (info.remoteResponseTime == 0) return System.currentTimeMillis(); 
		// Adds the local time elapsed since the midpoint of the request and the response: remote
		// 1000, local 400 and 600, now 700 gives 1000 + 700 - 500 = 1200.
		return info.remoteResponseTime + System.currentTimeMillis() - (info.localRequestTime + info.localResponseTime) / 2;
	}

}
