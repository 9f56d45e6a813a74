package com.renrovo.tokenisation.token.universalstreaming;

import com.renrovo.commons.interactive.VideoData;
import com.renrovo.playback.interfaces.IVideoSourceProtector;
import com.renrovo.tokenisation.token.BaseStreamProtection;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Akamai token authentication 2.0: "[ip=IP~]st=START~exp=END~acl=PATH*~hmac=HMAC" in the query
 * parameter, where HMAC is the hex HMAC-SHA256 of the fields before it, keyed with the hex shared
 * secret. The ACL is the directory of the stream, so its segments pass too.
 */
public class AkamaiUniversalStreamingProtection extends BaseStreamProtection implements IVideoSourceProtector {

	public AkamaiUniversalStreamingProtection() {
		this.type = "Akamai-v2";
	}

	@Override
	public String generateToken(VideoData video) {
		String path = urlToToken.contains("?") ? urlToToken.substring(0, urlToToken.indexOf('?')) : urlToToken;
		String acl = path.substring(0, path.lastIndexOf('/') + 1) + "*";
		long end = currentTime + window / 1000;
		String fields = (ip.equals("") ? "" : "ip=" + ip + "~") + "st=" + currentTime + "~exp=" + end + "~acl=" + acl;
		String token = fields + "~hmac=" + hmacSha256(settings.sharedSecret, fields);
		return this.basePath + urlToToken + (urlToToken.contains("?") ? "&" : "?") + settings.queryStringParameter + "=" + token;
	}

	private static String hmacSha256(String hexKey, String data) {
		try {
			byte[] key = new byte[hexKey.length() / 2];
			for (int i = 0; i < key.length; i++)
				key[i] = (byte) Integer.parseInt(hexKey.substring(2 * i, 2 * i + 2), 16);
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			byte[] out = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : out)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalArgumentException("shared secret is not a hex key: " + e.getMessage(), e);
		}
	}
}
