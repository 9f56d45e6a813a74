package com.renrovo.tokenisation.token.edgecast;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.tokenisation.token.BaseStreamProtection;

/**
 * EdgeCast token: the path allowed, the expiry (start plus window) and the client IP, encrypted
 * with the shared secret, put after the address as its query.
 */
public class EdgeCastProtection extends BaseStreamProtection implements IVideoSourceProtector {

	public EdgeCastProtection() {
		this.type = "EdgeCast";
	}

	@Override
	public String generateToken(VideoData video) {
		String path = urlToToken.contains("?") ? urlToToken.substring(0, urlToToken.indexOf('?')) : urlToToken;
		String token = new ECToken().generateToken(path, currentTime, settings.sharedSecret, window / 1000, ip);
		return this.basePath + urlToToken + (urlToToken.contains("?") ? "&" : "?") + token;
	}
}
